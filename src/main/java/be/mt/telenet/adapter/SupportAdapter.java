/*
 * Binds SupportItem rows to the support_list_item layout with a view-holder pattern.
 * createNewViewGroup inflates a row once and stores its icon and text views in the row's tag.
 * getView reuses recycled rows by reading that tag back and filling it from the item at the
 * requested position.
 */
package be.mt.telenet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.telenet.R;
import be.mt.telenet.model.SupportItem;

import java.util.List;

public class SupportAdapter extends ArrayAdapter<SupportItem> 
{
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * The same list is passed to the ArrayAdapter superclass, and getView indexes it directly by
	 * position.
	 */
	private List<SupportItem> list;
	private static final int LAYOUT_ID = R.layout.support_list_item;

	public SupportAdapter(Context context, List<SupportItem> itemList)
	{
		super(context, LAYOUT_ID, itemList);	
		this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = itemList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View element = convertView;
		// A null convertView means the ListView has no recycled row to offer, so a new row with a
		// fresh holder is inflated; recycled rows already carry their holder.
		if (null == element) 
		{			
			element = createNewViewGroup(parent);
		}
		SupportViewHolder holder = (SupportViewHolder) element.getTag();		
		SupportItem itemAtPos = list.get(position);			
		holder.icon.setImageDrawable(context.getResources().getDrawable(itemAtPos.imgId));		
		holder.firstLine.setText(itemAtPos.firstLine);	
		return element;
	}
	
	private View createNewViewGroup(ViewGroup parent)
	{
		// Passing the parent with attachToRoot false lets the row take layout params from the
		// ListView without being added to it; the ListView adds the row itself.
		View convertView = inflater.inflate(LAYOUT_ID, parent, false);
		SupportViewHolder holder = new SupportViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.img);
		holder.firstLine = (TextView) convertView.findViewById(R.id.first_line);
		convertView.setTag(holder);
		return convertView;
	}
	
	private static class SupportViewHolder
	{
		private ImageView icon;
		private TextView firstLine;
	}
}
