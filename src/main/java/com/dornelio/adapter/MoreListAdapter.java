/*
 * Supplies list rows for AppInfo entries. Each row view is inflated once from more_listitem and
 * paired with an AppItemHolder kept in the view's tag. On every getView call that holder is
 * rebound to the requested position, so rows that scroll off are reused instead of inflated again.
 */
package com.dornelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drabeto.fruitcut.R;
import com.dornelio.activity.AppCatalog;
import com.dornelio.catalog.adapter.AppItemHolder;
import com.dornelio.data.AppInfo;

import java.util.List;

/**
 * 在更多游戏列表的页面，
 * 以List的形式来显示游戏列表信息
 */
public class MoreListAdapter extends ArrayAdapter<AppInfo> {

    private List<AppInfo> items;

    public MoreListAdapter(Context context, List<AppInfo> items) {
        super(context, R.layout.more_listitem, items);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        AppItemHolder itemHolder = null;

        if (item == null) {
            LayoutInflater v = (LayoutInflater) AppCatalog.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = v.inflate(R.layout.more_listitem, parent, false);

            // The holder gets the whole list and binds by index, so the list given to the
            // constructor must stay the one getCount measures.
            itemHolder = new AppItemHolder(item, items);
            item.setTag(itemHolder);
        } else {
            itemHolder = (AppItemHolder) item.getTag();
        }

        itemHolder.bindView(position);

        return item;

    }
}
