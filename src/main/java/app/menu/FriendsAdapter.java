package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of the friends list: the rows are built beforehand (AppUtils.loadFriends), each
 * tagged "id~name".
 */
public class FriendsAdapter extends BaseAdapter {
	private ArrayList<View> rows;

	public FriendsAdapter(ArrayList<View> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position).getTag();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.get(position);
	}
}
