/*
 * Builds a month schedule grid in which each adapter position is one day column, a vertical layout
 * headed by the day and weekday. Below the heading sits one cell per school time slot showing the
 * course in that slot. The heading colour compares the column's day with today; cell colours come
 * from the course category. The selected cell and its item are held in fields shared by all
 * columns, so one click clears the previous highlight. Because every getView rebuilds its column,
 * the highlight is found again by comparing item references. setScheduleList swaps the days, slots
 * and queried month, while today's date stays as parsed in the constructor.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Schedule;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleItem;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleListTime;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/*
课程详情表格适配器
 */
public class ClassScheduleDetailAdapter extends BaseAdapter {
    /**
     * One Schedule per day; now() takes position p as day p + 1 of the queried month.
     */
    private List<Schedule> scheduleList;
    /**
     * Time slots in display order; every column gets exactly one cell per slot.
     */
    private List<ScheduleListTime> times;
    private Context context;
    /**
     * Today's year, month and day are parsed once in the constructor and never refreshed
     * afterwards.
     */
    private int now_year;
    private int now_month;
    private int now_day;
    /**
     * Year and month being viewed; the day of a column comes from its position.
     */
    private int select_year;
    private int select_month;
    private DetailViewHolder select_holder = null;//点击颜色不变
    private ScheduleItem select_scheduleItem;//点击颜色不变

    public ClassScheduleDetailAdapter(Context context, ScheduleList scheduleList) {
        this.context = context;
        this.scheduleList = scheduleList.getDates();
        this.times = scheduleList.getSchool_time_list();
        // getToday must split on "-" into at least three numeric parts, otherwise parsing throws.
        String[] today = scheduleList.getToday().split("-");
        this.now_year = Integer.valueOf(today[0]);
        this.now_month = Integer.valueOf(today[1]);
        this.now_day = Integer.valueOf(today[2]);
        //查询时间
        String[] query_time = scheduleList.getQuery_time().split("-");
        this.select_year = Integer.valueOf(query_time[0]);
        this.select_month = Integer.valueOf(query_time[1]);
    }

    @Override
    public int getCount() {
        return scheduleList.size();
    }

    @Override
    public Schedule getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (position < scheduleList.size()) {
            return scheduleList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.linear_layout_vertical, null);
            holder.linear_layout_vertical = (LinearLayout) view.findViewById(R.id.linear_layout_vertical);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        addView(holder, position);
        view.setTag(holder);
        return view;
    }

    /**
     * Each position reports its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * 添加布局
     */
    @SuppressLint("NewApi")
    private void addView(final ViewHolder holder, final int position) {
        // Order matters: children are cleared first, then the title, then one cell per time slot,
        // so the cells line up across columns.
        final Schedule schedule = scheduleList.get(position);
        //移除所有子控件
        holder.linear_layout_vertical.removeAllViews();
        //初始化Title
        View viewTitle = LayoutInflater.from(context).inflate(R.layout.class_schedule_item_title, null);
        RelativeLayout title_item = (RelativeLayout) viewTitle.findViewById(R.id.title_item);
        LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is 60 by 60 dp and each cell 60 by 40 dp, both matching the width from
        // getItemWidth.
        params_title.width = dp2px(60);
        params_title.height = dp2px(60);
        title_item.setLayoutParams(params_title);
        TextView title = (TextView) viewTitle.findViewById(R.id.title);
        //根据当地时间改颜色
        int now = now(position);
        switch (now) {
            case -1://小于当地时间，颜色改为灰色
                title.setTextColor(Color.parseColor("#FF999999"));
                break;
            case 0://等于当地时间，颜色改为红色
                title.setTextColor(Color.parseColor("#FFBE1B1B"));
                title.setBackgroundResource(R.drawable.today_day);
                break;
            case 1://大于当地时间，颜色改为浅灰色
                title.setTextColor(Color.parseColor("#FFCCCCCC"));
                break;
        }

        // Puts the day and weekday on two lines.
        title.setText(schedule.getDay() + "\n" + schedule.getWeek_text());
        holder.linear_layout_vertical.addView(viewTitle);

//初始化Item
        for (int i = 0; i < times.size(); i++) {
            final DetailViewHolder detailViewHolder = new DetailViewHolder();
            View viewItem = LayoutInflater.from(context).inflate(R.layout.class_schedule_item_detail, null);
            detailViewHolder.detail_item = (LinearLayout) viewItem.findViewById(R.id.detail_item);
            detailViewHolder.class_schedule_item_title = (TextView) viewItem.findViewById(R.id.class_schedule_item_title);
            LinearLayout.LayoutParams params_item = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_item.width = dp2px(60);
            params_item.height = dp2px(40);
            detailViewHolder.detail_item.setLayoutParams(params_item);

            // A cell shows the first course whose time_id equals the slot's; the break stops at
            // that match.
            if (schedule.getTrust_course_list().size() != 0) {
                for (int j = 0; j < schedule.getTrust_course_list().size(); j++) {
                    if (times.get(i).getTime_id() == ((ScheduleItem) schedule.getTrust_course_list().get(j)).getTime_id()) {
                        final ScheduleItem scheduleItem = (ScheduleItem) schedule.getTrust_course_list().get(j);
                        // Titles longer than 4 characters get a line break after the fourth, e.g.
                        // "ABCDEFG" becomes "ABCD\nEFG".
                        StringBuffer stringBuffer=new StringBuffer(((ScheduleItem) schedule.getTrust_course_list().get(j)).getTitle());
                        if (stringBuffer.length()>4){
                            stringBuffer.insert(4,"\n");
                        }
                        detailViewHolder.class_schedule_item_title.setText(stringBuffer);
                         int category_id;
                        // A hidden course gets category -1, which paints it gray and leaves it
                        // without a click listener.
                        if (scheduleItem.isShow()){
                            category_id = scheduleItem.getCategory_id();}else {
                            category_id=-1;
                        }
                        // Reference comparison re-finds the selected item after a rebuild and
                        // points select_holder at the newly inflated cell.
                        if (select_scheduleItem==scheduleItem){
                            select_scheduleItem=scheduleItem;
                            select_holder=detailViewHolder;
                            setSelector(detailViewHolder, category_id,true);
                        }else {
                            setSelector(detailViewHolder, category_id,false);
                        }
                        // Only cells with a shown category react to clicks.
                        if (category_id!=-1){
                        detailViewHolder.class_schedule_item_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消之前选中项的选中状态
                                if (select_holder!=null&&select_scheduleItem!=null){
                                    setSelector(select_holder, select_scheduleItem.isShow() ? select_scheduleItem.getCategory_id() : -1,false);
                                }
                                select_scheduleItem=scheduleItem;
                                select_holder=detailViewHolder;
                                setSelector(detailViewHolder,select_scheduleItem.isShow() ? select_scheduleItem.getCategory_id() : -1,true);
                            }
                        });}
                        break;
                    } else {
                        // A course whose slot does not match paints this cell white (category 0);
                        // a later match repaints it, and a slot with no match stays white with no
                        // text.
                        setSelector(detailViewHolder, 0,false);
                    }
                }

            } else {
                // A day with no courses leaves every cell white and empty.
                setSelector(detailViewHolder, 0,false);
            }
            holder.linear_layout_vertical.addView(viewItem);
        }
    }

    /**
     * Compares today with the queried year, then month, then day position + 1. For example, with
     * today as day 15 of the queried month, position 13 gives -1, 14 gives 0 and 15 gives 1.
     */
    private int now(int positions) {
        if (now_year > select_year) {
            return -1;
        } else if (now_year < select_year) {
            return 1;
        } else {
            if (now_month > select_month) {
                return -1;
            } else if (now_month < select_month) {
                return 1;
            } else {
                if (now_day > (positions + 1)) {
                    return -1;
                } else if (now_day < (positions + 1)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    @SuppressLint("NewApi")
    private void setSelector(DetailViewHolder holder, int category_id,boolean isPress) {
        // Assumes the title background is a GradientDrawable; other drawables throw
        // ClassCastException. mutate() gives the cell its own copy of the shared background.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.class_schedule_item_title.getBackground().mutate();
        // Pressed cells fill with the stronger colour and use white text; otherwise the fill is
        // the lighter colour and the text the stronger one.
        if (isPress){
            gradientDrawable.setColor(ContextCompat.getColor(context, getColor(category_id)[0]));
            holder.class_schedule_item_title.setTextColor(Color.WHITE);
        }else {
            gradientDrawable.setColor(ContextCompat.getColor(context, getColor(category_id)[1]));
            holder.class_schedule_item_title.setTextColor(ContextCompat.getColor(context, getColor(category_id)[0]));
        }
        // The 2-pixel border always uses the stronger colour, so pressed and unpressed cells keep
        // the same outline.
        gradientDrawable.setStroke(2, ContextCompat.getColor(context, getColor(category_id)[0]));
        holder.class_schedule_item_title.setBackground(gradientDrawable);
    }

    /**
     * Index 0 holds the stronger (stroke) colour and index 1 the lighter fill; categories other
     * than -1 and 0 to 10 leave both entries 0.
     */
    private int[] getColor(int category_id) {
        int[] id = new int[2];
        switch (category_id) {
            case 0:
                id[0] = R.color.colorWhite;
                id[1] = R.color.colorWhite;
                break;
            case 1:
                id[0] = R.color.colorOneStroke;
                id[1] = R.color.colorOneNoStroke;
                break;
            case 2:
                id[0] = R.color.colorTwoStroke;
                id[1] = R.color.colorTwoNoStroke;
                break;
            case 3:
                id[0] = R.color.colorThreeStroke;
                id[1] = R.color.colorThreeNoStroke;
                break;
            case 4:
                id[0] = R.color.colorFourStroke;
                id[1] = R.color.colorFourNoStroke;
                break;
            case 5:
                id[0] = R.color.colorFiveStroke;
                id[1] = R.color.colorFiveNoStroke;
                break;
            case 6:
                id[0] = R.color.colorSixStroke;
                id[1] = R.color.colorSixNoStroke;
                break;
            case 7:
                id[0] = R.color.colorSevenStroke;
                id[1] = R.color.colorSevenNoStroke;
                break;
            case 8:
                id[0] = R.color.colorEightStroke;
                id[1] = R.color.colorEightNoStroke;
                break;
            case 9:
                id[0] = R.color.colorNineStroke;
                id[1] = R.color.colorNineNoStroke;
                break;
            case 10:
                id[0] = R.color.colorTenStroke;
                id[1] = R.color.colorTenNoStroke;
                break;
            case -1:
                id[0] = R.color.colorGrayStroke;
                id[1] = R.color.colorGrayNoStroke;
                break;
        }
        return id;
    }

    /**
     * Rounds to the nearest pixel, e.g. 60 dp at density 2.75 gives 165.5, which becomes 165.
     */
    private int dp2px(int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    private class ViewHolder {
        LinearLayout linear_layout_vertical;
    }

    private class DetailViewHolder {
        LinearLayout detail_item;
        TextView class_schedule_item_title;
    }

    /**
     * Column width in pixels, the same 60 dp used for titles and cells.
     */
    public int getItemWidth() {
        return dp2px(60);
    }

    /**
     * Replaces the days, slots and queried month while keeping today's date from the constructor.
     */
    public void setScheduleList(ScheduleList scheduleList) {
        this.scheduleList = scheduleList.getDates();
        this.times = scheduleList.getSchool_time_list();
        //查询时间
        String[] query_time = scheduleList.getQuery_time().split("-");
        this.select_year = Integer.valueOf(query_time[0]);
        this.select_month = Integer.valueOf(query_time[1]);
    }
}
