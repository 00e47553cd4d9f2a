/*
 * Shows a fixed seven-day sign-in row and marks each day as signed, today or still to come. It
 * works from a 1-based day number and a flag for whether today is signed. The constructor sets
 * both, init_sign changes the day, and setsign marks today signed; each call redraws the row.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelia.hebeiweixian.R;

/**
 * 签到adapter
 */
public class SignAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Day labels for positions 0 to 6; getItem returns them.
     */
    public String[] str_text = {"第一天", "第二天", "第三天", "第四天", "第五天", "第六天", "第七天"};
    boolean signing = false;

    /**
     * The day is stored 0-based, so day 3 becomes index 2.
     */
    public SignAdapter(Context context, int day, boolean signing) {
        this.mContext = context;
        this.day = day - 1;
        this.signing = signing;
    }


    @Override
    public int getCount() {
        // Fixed at seven positions, matching str_text.
        return 7;
    }

    @Override
    public Object getItem(int position) {
       return str_text[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Marks today signed; only the position equal to day changes look.
     */
    public void setsign(){
        signing = true;
        Log.v("ceshi","udate");
        notifyDataSetChanged();
    }
    int day;
    /**
     * Applies the same 1-based to 0-based shift as the constructor.
     */
    public void init_sign(int day){
        this.day = day -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel hodel;
        // Views are inflated once and their lookups cached in the tag, so every visibility below
        // must be set again for recycled rows.
        if(convertView == null){
            hodel = new ViewHodel();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_item, parent, false);
            hodel.img_sign = (ImageView) convertView.findViewById(R.id.img_sign);
            hodel.img_sign_ok = (ImageView) convertView.findViewById(R.id.img_sign_ok);
            hodel.txt_day = (TextView) convertView.findViewById(R.id.txt_day);
            hodel.txt_score = (TextView) convertView.findViewById(R.id.txt_score);
            hodel.text_singed = (TextView) convertView.findViewById(R.id.text_signed);
            convertView.setTag(hodel);
        }else{
            hodel = (ViewHodel) convertView.getTag();
        }
        hodel.txt_day.setText(str_text[position]);
        // Example with stored day 2: positions 0 and 1 show signed marks, position 2 shows them
        // only when signing is true, and positions 3 to 6 show the gray icon. A stored day of -1
        // (day 0) makes all seven gray, and 7 or more makes all seven signed.
        if(position<day){
            hodel.img_sign.setImageResource(R.drawable.sign_gold);
            hodel.text_singed.setVisibility(View.VISIBLE);
            hodel.img_sign_ok.setVisibility(View.VISIBLE);
        }else if(position==day){
            hodel.img_sign.setImageResource(R.drawable.sign_gold);
            if(!signing){
                hodel.text_singed.setVisibility(View.GONE);
                hodel.img_sign_ok.setVisibility(View.GONE);
            }else{
                hodel.text_singed.setVisibility(View.VISIBLE);
                hodel.img_sign_ok.setVisibility(View.VISIBLE);
            }
        }else {
            hodel.img_sign.setImageResource(R.drawable.sign_gold_gray);
            hodel.text_singed.setVisibility(View.GONE);
            hodel.img_sign_ok.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHodel{
        TextView txt_day;
        ImageView img_sign;
        ImageView img_sign_ok;
        TextView txt_score;
        TextView text_singed;
    }
}
