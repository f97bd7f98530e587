/*
 * Feeds a grid a fixed six cells built from a list of InitInfo entries. Each cell shows an icon
 * loaded by Glide, a number text and an app name. When the list holds fewer than six entries, the
 * extra positions reuse an entry by wrapping the index, then hide all three views, so the grid
 * keeps six slots. Layout and view ids are looked up by name at runtime through getResourceId, and
 * setItems swaps the list and asks the grid to redraw.
 */
package app.exit.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.InitInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    public List<InitInfo> items;
    public Context context;

    @Override
    public int getCount() {
        // Any non-empty list yields exactly six cells, so entries past the sixth are never shown;
        // an empty list yields none.
        return items.isEmpty() ? 0 : 6;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public GridAdapter(List<InitInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<InitInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        int total = items.size();
        if (total == 0) {
            // The grid does not reach this while getCount reports zero for an empty list.
            return null;
        }

        // 位置超出数据个数时循环取数据，并在下面隐藏该项
        int number = i + 1;
        // Example: with three entries, position 4 gives number 5, which is above 3, so i becomes 4
        // % 3 = 1 and the second entry fills a cell that is hidden below.
        if (number > total) {
            i = i % total;
        }

        // A fresh layout is inflated for every position, and the recycled view passed in is never
        // reused, even though a holder is stored as its tag.
        viewHolder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(getResourceId("item_exit_grid", "layout"), viewGroup, false);
        viewHolder.setIcon(view.findViewById(getResourceId("iv_icon", "id")));
        viewHolder.setTitle(view.findViewById(getResourceId("tv_title", "id")));
        viewHolder.setName(view.findViewById(getResourceId("tv_name", "id")));
        view.setTag(viewHolder);

        DrawableTypeRequest<String> builder = Glide.with(context).load(items.get(i).getIcon());
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.into(viewHolder.getIcon());

        viewHolder.getTitle().setText(items.get(i).getNum());
        viewHolder.getName().setText(items.get(i).getAppName());

        // Only the three inner views are hidden, so the wrapped cell still takes up its slot in
        // the grid.
        if (number > total) {
            viewHolder.getIcon().setVisibility(View.GONE);
            viewHolder.getName().setVisibility(View.GONE);
            viewHolder.getTitle().setVisibility(View.GONE);
        }

        return view;
    }

    public int getResourceId(String res, String type) {
        // getIdentifier returns 0 when no resource has that name; the lookup then prints a stack
        // trace and still returns 0 rather than throwing.
        if (context.getResources().getIdentifier(res, type, context.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }

    /**
     * Holds the three views of one cell so getView can fill them after inflating the layout.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView name;

        ImageView getIcon() {
            return icon;
        }

        TextView getTitle() {
            return title;
        }

        TextView getName() {
            return name;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }
    }
}
