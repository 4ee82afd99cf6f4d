/*
 * Lists the paths of files picked on the custom form screen, showing each by its file name only.
 * The list is held by reference, and the row count is its size.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormFill;

import java.io.File;
import java.util.List;

public class FileSelectionAdapterCustomModule extends RecyclerView.Adapter<FileSelectionAdapterCustomModule.ViewHolder> {
    private List<String> path;
    private ActivityCustomFormFill activityCustomFormFill;
    private Context context;

    public FileSelectionAdapterCustomModule(ActivityCustomFormFill activity, List<String> path, Context ctx) {
        this.activityCustomFormFill =activity;
        this.path =path;
        this.context =ctx;
    }

    @Override
    public FileSelectionAdapterCustomModule.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // LayoutInflater used to prepare the custom listview layout
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.file_list_party_add, viewGroup, false);
        FileSelectionAdapterCustomModule.ViewHolder vh = new FileSelectionAdapterCustomModule.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final FileSelectionAdapterCustomModule.ViewHolder holder, final int position) {

        // The name is the text after the last "/". For "docs/a.pdf" this gives "a.pdf", and a path
        // with no slash is shown whole, because lastIndexOf returns -1 and the substring starts at
        // 0.
        String pdfName = path.get(position).substring(path.get(position).lastIndexOf("/") + 1);
        holder.textViewFileName.setText(pdfName);
        // Whether the file exists is only logged, so a missing file still gets a row with its
        // name.
        File f = new File(path.get(position));
        if(f.exists())
            Log.e("fileAdpt", f+"yes");
        else Log.e("fileAdpt",f+"dont");
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        protected ImageView imageView;
        protected TextView textViewFileName;
        public ViewHolder(View view){
            super(view);
            imageView = (ImageView)view.findViewById(R.id.iv_file);
            textViewFileName =(TextView)view.findViewById(R.id.tv_file_name);
        }
    }
}
