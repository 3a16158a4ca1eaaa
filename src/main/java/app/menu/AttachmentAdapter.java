package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Lists the attachments of an upload field: each item is its prebuilt row view.
 */
public class AttachmentAdapter extends BaseAdapter {
	private ArrayList items;

	public AttachmentAdapter(Context context, ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) items.get(position);
	}
}
