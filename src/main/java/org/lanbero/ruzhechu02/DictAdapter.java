/*
 * Adapts an array of GlossaryEntry to list rows that show the simplified form, pinyin, traditional
 * form and definition. getView inflates a row only when no recycled view is supplied, keeps the
 * four text views in a ViewHolder stored as the row's tag, and fills them from the entry at the
 * given position, so a recycled row skips the lookups.
 */
package org.lanbero.ruzhechu02;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DictAdapter extends ArrayAdapter<GlossaryEntry> {
	
	Context context; 
	int layoutResourceId;   
	GlossaryEntry data[] = null;
        
    public DictAdapter(Context context, int layoutResourceId, 
					   GlossaryEntry[] data) { 
        super(context, layoutResourceId, data); 
        this.layoutResourceId = layoutResourceId; 
        this.context = context; 
        this.data = data; 
    }
        
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
                
        if(row == null) {
            // The context must be an Activity, since its layout inflater is obtained by casting.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
                    
            holder = new ViewHolder();
            holder.jian = row.findViewById(R.id.jian);
            holder.pinyin = row.findViewById(R.id.pinyin);
            holder.fan = row.findViewById(R.id.fan);
            holder.def = row.findViewById(R.id.def);

            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }
    	
    	// data is the same array given to the superclass, so position indexes it directly.
    	GlossaryEntry entry = data[position];
        holder.jian.setText(entry.jian);
        holder.pinyin.setText(entry.pinyin);
        holder.fan.setText(entry.fan);
        holder.def.setText(entry.def);
                
        return row;
    }
    
    class ViewHolder { 
        TextView jian;
        TextView def;
        TextView fan;
        TextView pinyin;
    }
}
