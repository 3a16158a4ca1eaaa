package app.render;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.dialogs.ModalDialog;
import logging.Logger;
import app.style.StyleFactory;
import app.http.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* 
* This will restore the state of a page once it has been drawn.
* 
* 
*/
public class PageRestorer 
{
	private ViewGroup container = null;
	private Context context = null;
	private int[] screenDimensions;
	private StyleFactory styleFactory;

	/**
	 * Applies stored index strings keyed by view key. Each key must resolve to a view whose tag is
	 * a HashMap holding "MleapDataType". Type "vi", in any case, sets the value index; any other
	 * type sets the item index.
	 */
	private void applyIndexes(HashMap indexes,BaseActivity bA,String type)
	{
		Iterator it;
		HashMap tempMap = null;
		MleapDataTypeAbstract tempData = null;
		for (it = indexes.entrySet().iterator(); it.hasNext();)
		{
			
			Map.Entry entry = (Map.Entry) it.next();

			tempMap = (HashMap) AppUtils.findViewByKey((String)entry.getKey(), bA).getTag();
			tempData = (MleapDataTypeAbstract)tempMap.get("MleapDataType");
			
			if("vi".equalsIgnoreCase(type))
				tempData.setValueIndexFromPostProcessor((String) entry.getValue());
			else
				tempData.setIndexFromPostProcessor((String) entry.getValue());
		}
	}

	
	/**
	* This will load the behaviours which were performed.
	*/
	public void loadBehaviours(BaseActivity bA,Context context)
	{
		// Built from the fields that restoreState assigns, not from the context parameter, so
		// restoreState must run first.
		Behaviour b = new Behaviour(this.context,screenDimensions,styleFactory,container);
		for (String toRun : (ArrayList<String>) bA.getBehaviours())
		{
			try
			{
				// Entries containing "fireRequest" anywhere are never run here. A failing
				// behaviour is logged and the rest still run.
				if (AppUtils.isBlank(toRun) || toRun.contains("fireRequest"))
					continue;
				b.loadBehaviour(toRun, bA);
			} 
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));

			}
		}
		
	}

	/**
	 * 
	* This actually restores the page.
	 */
	public void restoreState(BaseActivity bA,Context context,int[] screenDimensions, StyleFactory styleFactory,ViewGroup container)
	{
		
		this.styleFactory = styleFactory; 
		this.screenDimensions = screenDimensions;
		this.context = context;
		this.container = container;
		
		HashMap preProcessState = new HashMap(); 
		// This is to prevent any
		// conccurentModificationException
		// from taking place
		for (Map.Entry element : (Set<Map.Entry>) bA.getSelectionStates().entrySet())
		{
			preProcessState.put(element.getKey(), element.getValue());
		}

		// Reset the sate forms list back
		if(!preProcessState.isEmpty())
		{
			// Each stored value is a list position or a child index. The clicks below may change
			// bA's selection states, so the copy is iterated and the live map is cleared only
			// afterwards.
			for (Object obj : preProcessState.keySet())
			{
				if (obj instanceof ListView)
				{
					ListView lw = (ListView) obj;
					lw.setSelection((Integer) (preProcessState.get(obj)));

					// performItemClick makes the item listener run again. The view handed to it is
					// freshly built by the adapter and has no parent.
					View clickedView = lw.getAdapter().getView((Integer) (preProcessState.get(obj)), null,null);
					lw.performItemClick(clickedView,(Integer) (preProcessState.get(obj)),lw.getItemIdAtPosition((Integer) (preProcessState.get(obj))));

				} 
				else if (obj instanceof Spinner)
				{
					// Spinners are left as they are
				} 
				else if (obj instanceof RadioGroup)
				{
					RadioGroup rg = (RadioGroup) obj;
					// The group is skipped only when both it and its grandparent are GONE. The
					// casts need a FrameLayout parent and a RelativeLayout grandparent; otherwise
					// the whole restore stops with an exception.
					if(View.GONE == ((RelativeLayout) ((FrameLayout) rg.getParent()).getParent()).getVisibility() && View.GONE ==rg.getVisibility())
						continue;
					rg.getChildAt((Integer) (preProcessState.get(obj))).performClick();
				}
			}
			bA.getSelectionStates().clear();
		}
		
		if (bA.getBehaviours() != null)
		{
			loadBehaviours(bA,context);
			// Replaced with an empty list so the same behaviours do not run on the next restore.
			bA.setBehaviours(new ArrayList<String>());
		}

		if(bA.getModalDialogViews() != null)
			showModalDialog(bA,context);
		
		
		/*
		 * Apply Value Indices
		 */
		if(bA.getValueIndexes() != null)
		{
			// Value indexes are applied before item indexes. Each map is then replaced with an
			// empty one, so it is applied only once.
			if (!bA.getValueIndexes().isEmpty()) 
			{
				applyIndexes(bA.getValueIndexes(), bA, "vi");
				bA.setValueIndexes(new HashMap<String,String>());
			}
		}
		
		/*
		 * Apply Indices
		 */
		if(bA.getItemIndexes() != null)
		{
	
			if (!bA.getItemIndexes().isEmpty()) 
			{
				applyIndexes(bA.getItemIndexes(), bA, "ix");
				bA.setItemIndexes(new HashMap<String,String>());
			}
		}
		
		ArrayList toDelete = bA.getDeleteList();
		ArrayList toAdd = bA.getAddList();
		
		
		/*
		 * Move the ids of the clean instructions from the delete list to the add list
		 */
		
		if(bA.getCleanInstructions() !=null && bA.getCleanInstructions().size()>0 ){
			
			// Every clean instruction needs a list in getInstructionIds. Each id in that list that
			// is pending deletion moves to the add list. remove drops only the first copy of a
			// duplicate id.
			ArrayList<String> cleanInstructions = bA.getCleanInstructions();
			for (String inst: cleanInstructions){
				ArrayList<String> ids = (ArrayList<String>) bA.getInstructionIds().get(inst); 
				for(String id: ids){
					if(toDelete.contains(id)){
						toDelete.remove(id);
						toAdd.add(id);
					}
				}
			}
		}
		
		bA.setDeleteList(toDelete);
		bA.setAddList(toAdd);
		
	}
	
	/**
	 * 
	 * Use this for restoring modal dialogs. This really isn't part of the
	 * process of restoring the page, but it shares the same goal.
	 * 
	 * 
	 * 
	 * @param bA
	 *            The Activity context you are working within.
	 * @param context
	 *            The context in which the modal dialog will be created.
	 */
	public void showModalDialog(BaseActivity bA,Context context)
	{
		// Shows one ModalDialog whenever the map is non-empty. It holds only views not already
		// marked isVisible "Y", and marks each added view so a later call skips it.
		Hashtable modalDialog = bA.getModalDialogViews();

		if (modalDialog != null && modalDialog.size() > 0)
		{

			Dialog dialog = null;
			RelativeLayout modalContainer = new RelativeLayout(context);
			// Color.parseColor throws IllegalArgumentException if the parameter is not a colour
			// string.
			modalContainer.setBackgroundColor(Color.parseColor(AppUtils.getParam("PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR",context)));
			modalContainer.setLayoutParams((new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT)));

			HashMap tempMap;
			for (Enumeration eKeys = modalDialog.keys(); eKeys.hasMoreElements();)
			{
				View currentView = (View) modalDialog.get(eKeys.nextElement());
				try
				{
					tempMap = (HashMap) currentView.getTag();
					if (AppUtils.isBlank((String) tempMap.get("isVisible")) || !tempMap.get("isVisible").equals("Y"))
					{
						tempMap.put("isVisible", "Y");
					} else
					{
						continue;
					}
				}
				catch (Exception e)
				{
					Logger.log(Log.getStackTraceString(e));

					// A view without a usable HashMap tag is still added. The fresh map is not
					// attached to it, so the view stays unmarked.
					tempMap = new HashMap();
					tempMap.put("isVisible", "Y");
				}

				// addView throws if the view is still attached to another parent.
				modalContainer.addView(currentView);

			}
			dialog = new ModalDialog(context, bA, modalContainer);
			dialog.show();
			bA.getDialogs().add(dialog);

		}
	}

}
