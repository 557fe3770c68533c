package com.zebra.licenseuiapp.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.data.model.DetailItem;
import com.zebra.licenseuiapp.data.model.SoftwareInfo;

import java.util.ArrayList;

/**
 * Expandable list with one group per SoftwareInfo and one child per DetailItem in that group's
 * details.
 */
public class SoftwareInfoAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<SoftwareInfo> softwareInfos;

    public SoftwareInfoAdapter(Context context, ArrayList<SoftwareInfo> softwareInfos) {
        this.context = context;
        this.softwareInfos = softwareInfos;
    }

    @Override
    public Object getChild(int i, int i1) {
        return softwareInfos.get(i).getDetails().get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // The id is the index within its group, so ids repeat across groups; hasStableIds()
        // returns false to match.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        // i is the group index and i1 the child index, as getChild uses them.
        DetailItem detailItem = (DetailItem)getChild(i, i1);

        // A recycled view is reused as is; a new one is inflated only when view is null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.software_info_list_item, null);
        }

        // Looked up on every call, since no holder is stored on the recycled view.
        TextView label = view.findViewById(R.id.tv_os_version);
        TextView value = view.findViewById(R.id.tv_software_version);

        label.setText(detailItem.getLabel());
        value.setText(detailItem.getValue());
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        return softwareInfos.get(i).getDetails().size();
    }

    @Override
    public Object getGroup(int i) {
        return softwareInfos.get(i);
    }

    @Override
    public int getGroupCount() {
        return softwareInfos.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        SoftwareInfo softwareInfo = (SoftwareInfo)getGroup(i);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.software_info_group_item, null);
        }

        // b is the expanded flag: the up arrow shows while the group is open, the down arrow while
        // it is closed.
        if (b) {
            ((ImageView)view.findViewById(R.id.iv_arrow)).setImageResource(R.drawable.ic_up_black);
        } else {
            ((ImageView)view.findViewById(R.id.iv_arrow)).setImageResource(R.drawable.ic_down_black);
        }

        TextView title = view.findViewById(R.id.tv_group_title);
        title.setText(softwareInfo.getTitle());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are display-only; none is selectable.
        return false;
    }
}
