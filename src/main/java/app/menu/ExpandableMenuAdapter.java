/*
 * Feeds an ExpandableListView from a list of LinkedHashMaps, which the constructor flattens into
 * one label per group and an array of child strings per group. Each child string is an entry's
 * value and key joined by "~"; getChildView shows the part before "~" and tags the row with the
 * part after it. Groups without children have their label split the same way in getGroupView.
 * Every group and child view is built fresh on each call, without using convertView, and its
 * styles, paddings and margins come from AppUtils.getParam keys scaled by the matching
 * CssAttributes.
 */
package app.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import app.http.AppUtils;
import app.device.DeviceInitializer;
import app.style.CssAttributes;
import app.style.StyleFactory;

/**
 * Adapter for an Expandable ListView.
 */
public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * One label per item, at the same index as in items.
	 */
	private String[] groupLabels;
	/**
	 * Child strings per group, in "value~key" form; a zero-length array marks a group with no
	 * children.
	 */
	private String[][] childLabels;
	private ArrayList items;
	private StyleFactory styleFactory;
	
	/**
	 * @param items
	 *            (Linked Hashmap in ArrayList) to display in list
	 */
	public ExpandableMenuAdapter(Context context, ArrayList items, StyleFactory styleFactory) {
		this.context = context;
		this.items = items;
		this.styleFactory=styleFactory;
		// Both arrays are sized to the item count up front, so the group count is fixed once the
		// adapter is built.
		groupLabels=new String[this.items.size()];
		childLabels=new String[this.items.size()][];
		int count=0;
		// Any exception in the loop is caught and discarded, so items from the failing one onward
		// are left with null labels and child arrays.
		try {
			for(int i=0;i<this.items.size();i++){
				LinkedHashMap item=(LinkedHashMap)this.items.get(i);
				// A map with more than one entry becomes a group with children; a map with exactly
				// one entry becomes a group without children.
				if(item.size()!=1){
					// The "Label" entry is used as the group text unless AppUtils.isBlank reports
					// it blank, in which case the fixed text "Group Label" is shown.
					if(AppUtils.isBlank(item.get("Label")))
						groupLabels[i]="Group Label";
					else
						groupLabels[i]=item.get("Label").toString();
					Set s=item.keySet();
					// The array has a slot for each entry but the "Label" one, which is left out.
					// count starts at -1 so that the pre-increment fills slot 0 first.
					childLabels[i]=new String[item.containsKey("Label")?item.size()-1:item.size()];
					count=-1;
					// Children follow the map's insertion order and skip the "Label" key; for
					// example, {Label=Accounts, R1=Balances, R2=Statements} gives the group
					// "Accounts" and the children "Balances~R1" and "Statements~R2".
					for (Object key: s) {
						if(!key.toString().equals("Label"))
							childLabels[i][++count]=item.get(key).toString()+"~"+key.toString();
						
					}
				}else{

					// The single entry must be stored under the key "Label~RequestID", and its
					// value must contain "~", because getGroupView splits it and reads index 1.
					groupLabels[i]=(String)item.get("Label~RequestID");
					childLabels[i] = new String[0];
				}

				
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns a String i.e, "Label~Request Id"
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLabels[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// This style also scales the image margins and the text padding below.
		CssAttributes childLayoutStyle=styleFactory.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDLAYOUT.CSS.CLASSNAME",context));
		FCLinearLayout childLayout = new FCLinearLayout(context,childLayoutStyle);
		childLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		if(AppUtils.isRtlLanguage(context))
			childLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		else
			childLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Every child row shows the same dropdown bitmap, loaded through DeviceInitializer, before
		// its text.
		ImageView imageView = new ImageView(context);
		String imageName="domesticicondropdown";
		 Bitmap bitmap = new DeviceInitializer(context).getBitmap(imageName, context);
		 imageView.setImageDrawable(new BitmapDrawable(bitmap));
        // A width of 0 with weight 1 makes the text fill whatever space the icon leaves.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
        		0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
       
		FCTextView textView = new FCTextView(context, styleFactory.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.CSS.CLASSNAME",context)));
		textView.setLayoutParams(params1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int left=childLayoutStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDIMAGEVIEW.LEFTMARGIN.SCREENWIDTHFACTOR",context));
		int right=childLayoutStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDIMAGEVIEW.RIGHTMARGIN.SCREENWIDTHFACTOR",context));
	    params2.setMargins(left, 0, right, 0);
	    
	    imageView.setLayoutParams(params2);
		// The child string must contain "~"; for example, "Balances~R1" shows Balances and tags
		// the layout with R1.
		String[] splittedString=getChild(groupPosition, childPosition).toString().split("~");
		int leftpadding=childLayoutStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.LEFTPADDING.SCREENWIDTHFACTOR",context));
		int toppadding=childLayoutStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.TOPPADDING.SCREENHEIGHTFACTOR",context));
		int rightpadding=childLayoutStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.RIGHTPADDING.SCREENWIDTHFACTOR",context));
		int bottompadding=childLayoutStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.BOTTOMPADDING.SCREENHEIGHTFACTOR",context));
		textView.setPadding(leftpadding,toppadding,rightpadding,bottompadding);
		textView.setText(splittedString[0]);
		childLayout.setTag(splittedString[1]);
		childLayout.addView(imageView);
		childLayout.addView(textView);
	       
		return childLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLabels[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupLabels[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupLabels.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// This text style scales the paddings, margins and icon size for the whole group row, not
		// only the text.
		CssAttributes groupTextStyle=styleFactory.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.CSS.CLASSNAME",context));
		FCLinearLayout groupLayout = new FCLinearLayout(context,styleFactory.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.CSS.CLASSNAME",context)));
		groupLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		FCTextView groupTextView = new FCTextView(context, groupTextStyle);
		groupTextView.setLayoutParams(params);
		int leftpadding=groupTextStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.LEFTPADDING.SCREENWIDTHFACTOR",context));
		int toppadding=groupTextStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.TOPPADDING.SCREENHEIGHTFACTOR",context));
		int rightpadding=groupTextStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.RIGHTPADDING.SCREENWIDTHFACTOR",context));
		int bottompadding=groupTextStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.BOTTOMPADDING.SCREENHEIGHTFACTOR",context));
		groupTextView.setPadding(leftpadding,toppadding,rightpadding,bottompadding);
		// Set to the whole label first; groups without children replace it below with the part
		// before "~".
		groupTextView.setText(getGroup(groupPosition).toString());

		
		groupLayout.addView(groupTextView);
		groupLayout.setPadding(0, groupTextStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.TOPPADDING.SCREENHEIGHTFACTOR",context)), 0, groupTextStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.BOTTOMPADDING.SCREENHEIGHTFACTOR",context)));
		// Groups with children get a weighted trailing layout that holds the expand icon, aligned
		// to the far end, which is left in right-to-left languages.
		if(getChildrenCount(groupPosition)>0){
		
     FCLinearLayout layout = new FCLinearLayout(context, styleFactory.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNLAYOUT.CSS.CLASSNAME",context)));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
		layout.setLayoutParams(params1);
		if(AppUtils.isRtlLanguage(context))
			layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		else
			layout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		
		ImageView imageView = new ImageView(context);
		 // Both the icon's width and its height are scaled from parameters rather than taken from
		 // the bitmap.
		 LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			        		groupTextStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.SCREENWIDTHFACTOR",context)), groupTextStyle.scaledHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.SCREENHEIGHTFACTOR",context)));
		 int left=groupTextStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.LEFTMARGIN.SCREENWIDTHFACTOR",context));
		 int right=groupTextStyle.scaledWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.RIGHTMARGIN.SCREENWIDTHFACTOR",context));
		    params2.setMargins(left, 0, right, 0);
		imageView.setLayoutParams(params2);
		
		DeviceInitializer initDevice = new DeviceInitializer(context);
		// The icon shows the expanded state as it was when this view was built.
		if(isExpanded){
			imageView.setImageDrawable(new BitmapDrawable(initDevice
					.getBitmap("expander_ic_maximized", context)));
		
		}else{
			imageView.setImageDrawable(new BitmapDrawable(initDevice
					.getBitmap("expander_ic_minimized", context)));
			
		}
		layout.addView(imageView);
		groupLayout.addView(layout);
		}else{
			
			// The part after "~" becomes the group layout's tag, as with child rows; a label
			// without "~" makes index 1 out of bounds.
			String[] splittedString=getGroup(groupPosition).toString().split("~");
			groupTextView.setText(splittedString[0]);
			groupLayout.setTag(splittedString[1]);
			
		}
		return groupLayout;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and the label arrays are never changed after construction.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
