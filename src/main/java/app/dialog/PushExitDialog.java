/*
 * Exit screen showing recommended games in a grid of up to six, with close, "more" and exit
 * buttons; each button is reported to PushExitListener before the dialog closes. With more than
 * six games, the list is split into pages of six, and a "change" area cycles through them while
 * pageIndex counts the clicks. Item clicks map the grid position back to the full list using the
 * current page, so pageIndex and currentList must match what the adapter shows.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.InitInfo;
import app.exit.grid.GridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出推荐游戏页面
 */
public class PushExitDialog extends Dialog {

    public interface PushExitListener{

        void onMoreClicked();

        void onExitClicked();

        void onItemSelected(InitInfo game);

        void onDismiss();
    }

    public GridView gridView;
    public Context context;
    public List<InitInfo> items;
    public ImageView closeButton;
    public TextView moreButton;
    public TextView exitButton;
    public LinearLayout changeLayout;
    public PushExitListener listener;
    public List currentList;
    /**
     * Counts change clicks and is never reset. The page shown is pageIndex modulo the page count.
     */
    public int pageIndex = 0;



    public PushExitDialog(Context context, List<InitInfo> recommend, PushExitListener listener) {
        super(context, context.getResources().getIdentifier("PYWTheme_Widget_Dialog", "style", context.getPackageName()));
        this.context = context;
        this.items = recommend;
        this.listener = listener;
        setContentView(context.getResources().getIdentifier("exit_push","layout",context.getPackageName()));
        // Outside touches do not close the dialog; the close button does.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        gridView = findViewById(getResourceId("exit_push_grid","id"));
        gridView.setOnItemClickListener(itemClickListener);
        closeButton = findViewById(getResourceId("exit_push_close", "id"));
        moreButton = findViewById(getResourceId("tv_more", "id"));
        exitButton = findViewById(getResourceId("tv_exit", "id"));
        changeLayout = findViewById(getResourceId("exit_push_change","id"));
        closeButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        bindPages();
    }
    public final void bindPages() {
        // splitPages returns null for six or fewer games. In that case currentList holds the
        // InitInfo items themselves rather than pages.
        if(splitPages(items,6) != null) {
            currentList = splitPages(items,6);
        }else {
            currentList = items;
        }
        // Page count when the list is paged; for example, 14 games give pages of 6, 6 and 2, so
        // count is 3.
        final int count = currentList.size();
        if(items.size()>6){
            changeLayout.setVisibility(View.VISIBLE);
        }else {
            changeLayout.setVisibility(View.GONE);
        }
        // The adapter starts on the first page when the list is paged, or on the whole list
        // otherwise.
        final GridAdapter adapter = new GridAdapter(items.size()>6?(List) currentList.get(0):items,context);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pageIndex++;
                // Wraps around: with 3 pages, the third click sets pageIndex to 3 and shows page 0
                // again.
                adapter.setItems((List<InitInfo>) currentList.get(pageIndex%count));
            }
        });
        gridView.setAdapter(adapter);
    }
    public final List<List<InitInfo>> splitPages(List<InitInfo> recommend,int size){
        // Returns null whenever the list fits in one page, including an empty list.
        if(size>=recommend.size()){
            return null;
        }
        // count + 1 pages are tried. For example, 12 games give count 2, so j runs from 0 to 2 and
        // the third, empty page is dropped below.
        int count  = recommend.size() / size;
        List<List<InitInfo>> list = new ArrayList<>();
        if(recommend.size()>size){
            for(int j=0;j<=count;j++){
                List<InitInfo> page = new ArrayList<>();
                for(int k=j*size;k<Math.min(size*(j+1),recommend.size());k++){
                    page.add(recommend.get(k));
                }
                // 数量正好整除时最后一页为空，不加入
                if (!page.isEmpty()) {
                    list.add(page);
                }
            }
        }
        return list;
    }
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The index is the page times six plus the grid position. After two change clicks on
            // 14 games, page 2 and position 1 give item 13. With six or fewer games pageIndex
            // stays 0, so the position is used as is.
            listener.onItemSelected(items.get(pageIndex%currentList.size()*6+i));
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button notifies the listener before closing. dismiss is not overridden here, so
            // other ways of closing send no callback.
            if(v == closeButton){
                listener.onDismiss();
                dismiss();
            }else if(v == moreButton){
                listener.onMoreClicked();
                dismiss();
            }else if(v == exitButton){
                listener.onExitClicked();
                dismiss();
            }
        }
    };


    public int getResourceId(String name,String type) {
        // A missing name yields 0. The exception is built only to print a stack trace, and 0 is
        // still returned.
        if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
