/*
 * Feeds an expandable list in which each SoftwareInfo is a group titled by getTitle, and each of
 * its DetailItems is a child row showing a label and a value. Group and child ids are their
 * positions and are declared unstable. Children are not selectable. Row views are inflated only
 * when no recycled view is passed in, and are filled on every call.
 */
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

public class SoftwareInfoAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<SoftwareInfo> softwareInfos;

    public SoftwareInfoAdapter(Context context, ArrayList<SoftwareInfo> softwareInfos) {
        this.context = context;
        this.softwareInfos = softwareInfos;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition indexes softwareInfos and childPosition indexes that group's details, so
        // both must be in range.
        return softwareInfos.get(groupPosition).getDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        DetailItem detailItem = (DetailItem)getChild(groupPosition, childPosition);

        // A recycled view is reused as is, and both texts below are set on every call, so it never
        // keeps an earlier child's data.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.software_info_list_item, null);
        }

        TextView label = view.findViewById(R.id.tv_os_version);
        TextView value = view.findViewById(R.id.tv_software_version);

        label.setText(detailItem.getLabel());
        value.setText(detailItem.getValue());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return softwareInfos.get(groupPosition).getDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return softwareInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return softwareInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an id follows the
        // slot, not the item, when the list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        SoftwareInfo softwareInfo = (SoftwareInfo)getGroup(groupPosition);
        // As with children, a passed-in view is reused, and the arrow and title below are always
        // reset.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.software_info_group_item, null);
        }

        // The up arrow shows while the group is open, the down arrow while it is closed.
        if (isExpanded) {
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
