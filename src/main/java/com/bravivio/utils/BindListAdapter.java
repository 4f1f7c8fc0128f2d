/*
 * Feeds a list view with one row per string from the supplied list. Each row shows the string and
 * a marker image, and the marker is visible only on the row whose string equals the current user
 * name. Rows are recycled through a view holder kept in each row's tag. Setting a new name through
 * the setter redraws the list so the marker moves.
 */
package com.bravivio.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.ykyl.R;

import java.util.ArrayList;

public class BindListAdapter  extends BaseAdapter
{
    LayoutInflater mInflater;
    private ArrayList<String> dataBeans = new ArrayList<String>();
    private String currentUserName = null;
    public BindListAdapter(Context mContext, ArrayList<String> dataBeans, String userName) {
        mInflater=LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so the caller's later changes show up after
        // notifyDataSetChanged.
        this.dataBeans = dataBeans;
        this.currentUserName = userName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
        // Redraws the visible rows so the marker follows the new name; a null name marks no row,
        // since equals(null) is false.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.bind_list_item, null);
            viewHolder=new ViewHolder();
            viewHolder.tv_bind_name=(TextView)convertView.findViewById(R.id.tv_bind_name);
            viewHolder.iv_bind_selected=(ImageView)convertView.findViewById(R.id.iv_bind_selected);
            // The holder stored in the tag lets recycled rows skip the findViewById lookups in the
            // else branch.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.tv_bind_name.setText(dataBeans.get(position));
        if(dataBeans.get(position).equals(currentUserName)) {
            viewHolder.iv_bind_selected.setVisibility(View.VISIBLE);
        } else {
            // Resetting visibility here also clears a marker left over from the row's previous
            // use; INVISIBLE keeps the image's space, unlike GONE.
            viewHolder.iv_bind_selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public static class ViewHolder
    {
        TextView tv_bind_name;
        ImageView iv_bind_selected;
    }
}
