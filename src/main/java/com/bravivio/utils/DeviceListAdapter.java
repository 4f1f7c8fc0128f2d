/*
 * Feeds a ListView from a list of CameraDataBean, with one row per camera that shows only its id.
 * Rows are inflated from device_list_item, and when the list hands back a convertView that row is
 * reused and only its text is reset.
 */
package com.bravivio.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivio.ykyl.R;

import java.util.ArrayList;

/**
 * Adapter for the device list: a row a camera, showing its id.
 */
public class DeviceListAdapter extends BaseAdapter
{
    LayoutInflater mInflater;
    private ArrayList<CameraDataBean> dataBeans;
    public DeviceListAdapter(Context mContext, ArrayList<CameraDataBean> dataBeans) {
        mInflater=LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so rows it removes go after notifyDataSetChanged.
        this.dataBeans = dataBeans;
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
        // Ids are positions, so after a removal the rows that follow shift their ids down by one.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.device_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_camera_id)).setText(dataBeans.get(position).getCameraId());
        return convertView;
    }
}
