/*
 * Shows a list of AgentTeamBean records in a RecyclerView, one row per record with its account and
 * price, plus an optional header view before the rows and an optional footer view after them.
 * getItemCount adds one slot for each extra view that is set, and getItemViewType marks the first
 * and last slots as header and footer. onBindViewHolder maps each adapter position back to a list
 * index through getRelalPosition before it reads dataList. A tap on a row goes to the registered
 * OnItemClickListener with that index and its bean.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.AgentTeamBean;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class WodeTuanDuiAdapter extends RecyclerView.Adapter<WodeTuanDuiAdapter.ViewHolder>
{

    private Context mContext;
    /**
     * May be null; getItemCount counts a null list as having no rows.
     */
    private ArrayList<AgentTeamBean> dataList;
    private LayoutInflater mInflater;
    private View mHeadView = null;
    private View mFooterView = null;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 0;

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener()
    {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public WodeTuanDuiAdapter(Context context, ArrayList<AgentTeamBean> dataList)
    {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Turns an adapter position into a dataList index by skipping the header slot. With a header,
     * layout position 3 maps to index 2; without one, the position is used as is. The footer sits
     * after every row, so it never shifts an index.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder)
    {

        int position = holder.getLayoutPosition();

        return mHeadView == null ? position : position - 1;
    }

    /**
     * Keeps the passed list itself rather than a copy, then asks the view to redraw every slot.
     */
    public void refreshData(ArrayList<AgentTeamBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * If a header already exists, slot 0 is reported removed before the new header is reported
     * inserted there, so the view sees a swap rather than two headers.
     */
    public void setHeadView(View headView)
    {
        if (mHeadView != null)
        {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);

    }

    public void setFooterView(View footerView)
    {
        if (mFooterView != null)
        {
            notifyItemRemoved(getItemCount() - 1);
        }
        mFooterView = footerView;
        // getItemCount already counts the new footer here, so getItemCount() - 1 is its slot.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * With a header, a footer and 3 rows, the count is 5: slot 0 is the header, slot 4 is the
     * footer and slots 1 to 3 are rows. With an empty list and both views set, slot 0 is the
     * header and slot 1 is the footer.
     */
    public int getItemViewType(int position)
    {

        if (mHeadView != null)
        {
            if (position == 0)
            {
                return TYPE_HEADER;
            } else if (mFooterView != null)
            {
                if (position == getItemCount() - 1)
                {
                    return TYPE_FOOTER;
                }
            }
            return TYPE_ITEM;
        } else if (mFooterView != null)
        {
            if (position == getItemCount() - 1)
            {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }

        return TYPE_ITEM;

    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, AgentTeamBean agentTeamBean);
    }

    @Override
    public WodeTuanDuiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Header and footer holders wrap the stored views directly instead of inflating the row
        // layout.
        if (mHeadView != null && viewType == TYPE_HEADER)
        {
            return new WodeTuanDuiAdapter.ViewHolder(mHeadView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER)
        {
            return new WodeTuanDuiAdapter.ViewHolder(mFooterView);
        }
        WodeTuanDuiAdapter.ViewHolder viewHolder = new WodeTuanDuiAdapter.ViewHolder(mInflater.inflate(R.layout.adapter_wode_tuan_dui, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WodeTuanDuiAdapter.ViewHolder holder, int position)
    {
        if (getItemViewType(position) == TYPE_HEADER)
        {

            return;
        } else if (getItemViewType(position) == TYPE_FOOTER)
        {

            return;
        }
        // Kept final so that the click handler reports the index the row had when it was bound.
        final int pos = getRelalPosition(holder);
        final AgentTeamBean agentTeamBean = dataList.get(pos);

        holder.heHuoRenNumber.setText(agentTeamBean.getAccount());
        holder.heHuoRenTime.setText(TimeUtil.getDateInYM(agentTeamBean.getCreationTime()));
        // The date text is filled in but the view is hidden, so it never shows.
        holder.heHuoRenTime.setVisibility(View.GONE);

        // Joining with an empty string turns the price into text for setText.
        holder.heHuoRenYongJin.setText("" + agentTeamBean.getPrice());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A listener has to be set before any row is tapped.
                mOnItemClickListener.onItemClick(pos, agentTeamBean);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        if (mHeadView != null && mFooterView != null)
        {
            // A null or empty list still gives the header and footer their two slots.
            return dataList != null && dataList.size() > 0 ? dataList.size() + 2 : 2;
        } else if (mHeadView != null && mFooterView == null)
        {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        } else if (mHeadView == null && mFooterView != null)
        {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        } else
        {
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are simply positions, so an id follows the slot and not the record.
        return position;
    }


    /**
     * The same holder class wraps header, footer and row views, but its fields are only read when
     * a row is bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView heHuoRenImage;
        private TextView heHuoRenNumber;
        private TextView heHuoRenTime;
        private TextView heHuoRenYongJin;

        public ViewHolder(View itemView)
        {
            super(itemView);
            heHuoRenImage = (ImageView) itemView.findViewById(R.id.he_huo_ren_image);
            heHuoRenNumber = (TextView) itemView.findViewById(R.id.he_huo_ren_number);
            heHuoRenTime = (TextView) itemView.findViewById(R.id.he_huo_ren_time);
            heHuoRenYongJin = (TextView) itemView.findViewById(R.id.he_huo_ren_yong_jin);
        }
    }

}
