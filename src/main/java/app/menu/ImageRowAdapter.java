/*
 * Builds each list row as a RelativeLayout of fixed scaled height from a row ArrayList. Element 0
 * of the row is a HashMap with "hasAttachement" and "value" entries, and the remaining elements
 * are DOM Nodes. Each Node becomes a data type object: an ImageType becomes a background
 * FCImageView with id 91999, added only when "hasAttachement" is Y, and every other node adds its
 * view under an id derived from its index. Recycled rows are refreshed by looking up those ids and
 * calling setValues on the data type stored in each view's HashMap tag.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import app.http.AppUtils;
import app.device.DeviceInitializer;
import app.style.CssAttributes;
import app.style.StyleFactory;

/**
 * Adapter class for the ImageRows.
 * 
 */
public class ImageRowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items = new ArrayList();
	private Map props = new HashMap();
	private CssAttributes style;
	private BaseActivity activity;
	private ViewGroup parent;
	private int[] screenDimensions;
	private StyleFactory styleFactory;
	private int count;
	private DeviceInitializer drawableLoader;
	private int height;

	/**
	 * 
	 * @param items
	 *            : ArrayList of Rows.
	 * @param props
	 *            : Map of widget properties.
	 */
	public ImageRowAdapter(Context context, ArrayList items, Map props,
			StyleFactory styleFactory, BaseActivity act, ViewGroup container, int[] screenDimensions) {
		this.context = context;
		this.items = items;
		this.props = props;
		this.styleFactory = styleFactory;
		this.activity = act;
		this.parent = container;
		this.screenDimensions = screenDimensions;
		style = this.styleFactory.getStyle((String) this.props
				.get("og"));// Overall Style.
		this.count = this.items.size();//Count.
		// Every row gets this same height, scaled from props "oh" by the overall style.
		this.height=style.scaledHeight((String) this.props.get("oh"));//Height.
		drawableLoader = new DeviceInitializer(context);
	}
	
	@Override
	public boolean areAllItemsEnabled(){
		return true;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(final int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(final int pos) {
		return pos;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList row = (ArrayList) items.get(position);
		RelativeLayout rv =(RelativeLayout) convertView;
		boolean containsImage=false;
		// Any value other than Y, ignoring case, counts as no attachment; a missing key fails on
		// the null string.
		if(((String)((HashMap)row.get(0)).get("hasAttachement")).equalsIgnoreCase("Y"))
			containsImage=true;
		if (rv == null) {
			rv=new FCRelativeLayout(context, this.style);
			rv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			// Index 0 of a row is a HashMap of values and the Nodes start at index 1, so node j
			// sits at row.get(j + 1).
			for(int j=0;j<row.size()-1;j++){
				Node node = (Node) row.get(j+1);

				MleapDataTypeAbstract dataType = AppUtils.createDataType(node
						.getNodeName(), context);
				MleapDataTypeAbstract data = (MleapDataTypeAbstract) dataType.createObject(this.parent, node,
						this.screenDimensions, this.styleFactory, this.activity);
				if(data instanceof ImageType){
					ImageType imagedata=(ImageType) data;
					ImageView bgImage=new FCImageView(context,imagedata); 
					bgImage.setImageBitmap( drawableLoader.getBitmap(imagedata.getbgImageName(), context));
					// Without an attachment, the image view is created but never added to the row.
					if(containsImage){
						bgImage.setId(91999);
						rv.addView(bgImage);
					}
						
				}
				else {
					// The id is j+6554 with an attachment and j+6555 without, so the node at j=2
					// gets 6556 or 6557; the recycle path uses the same formula, so a recycled row
					// must have been built with the same attachment flag.
					View v=data.getView();
					v.setPadding(20, 0, 20, 0);
					// Field views get ids offset from their index in the row
					if(containsImage)
						v.setId(j+6554);
					else
						v.setId(j+6555);
					rv.addView(v);
				}
			}
			
		} else {

			for(int j=0;j<row.size()-1;j++){
				Node node = (Node) row.get(j+1);
				if(containsImage){
					// In attachment rows the node at j=0 is treated as the image: the existing
					// image view is shown again, or built and added if the recycled row lacks one,
					// and setValues is skipped for it.
					if(j==0){
						if(rv.findViewById(91999)!=null){
							rv.findViewById(91999).setVisibility(View.VISIBLE);
						}
						else{
							MleapDataTypeAbstract dataType = AppUtils.createDataType(node
									.getNodeName(), context);
							MleapDataTypeAbstract data = (MleapDataTypeAbstract) dataType.createObject(this.parent, node,
									this.screenDimensions, this.styleFactory, this.activity);
							if(data instanceof ImageType){
								ImageType imagedata=(ImageType) data;
								ImageView bgImage=new FCImageView(context,imagedata); 
								bgImage.setImageBitmap( drawableLoader.getBitmap(imagedata.getbgImageName(), context));
								bgImage.setId(91999);
								rv.addView(bgImage);
							}
						}
						continue;
					}
					else
						((MleapDataTypeAbstract) ((HashMap) rv.findViewById(j+6554)
								.getTag()).get("MleapDataType")).setValues(node);
				}
				else{
					// Rows without an attachment hide the image view with INVISIBLE, which keeps
					// its layout space, instead of removing it.
					if(rv.findViewById(91999)!=null)
						rv.findViewById(91999).setVisibility(View.INVISIBLE);
					((MleapDataTypeAbstract) ((HashMap) rv.findViewById(j+6555)
							.getTag()).get("MleapDataType")).setValues(node);
				}

			}		
			
		}
		// The row's tag is replaced by its value string; the child views keep the HashMap tags
		// used above.
		rv.setTag((String) ((HashMap) row.get(0)).get("value"));
		rv.invalidate();
		return rv;
	}

}
