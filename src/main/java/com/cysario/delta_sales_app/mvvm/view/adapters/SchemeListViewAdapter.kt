/*
 * Shows each ProductScheme as a RecyclerView row with its name, description, end date and an image
 * loaded by Glide. Tapping the image opens ImageActivity with the image URL, or shows a toast if
 * the scheme has no image. The end date is shown in English or Nepali form, depending on a
 * preference that is read once when the adapter is built.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.databinding.RvSchemeListItemBinding
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity
import com.cysario.delta_sales_app.orm.NepaliEngDate
import com.cysario.delta_sales_app.orm.ProductScheme

class SchemeListViewAdapter(var schemeList: List<ProductScheme>, val context: Context) :
    RecyclerView.Adapter<SchemeListViewAdapter.VH>() {
    val TAG = "SchemeListViewAdapter"
    /**
     * Read only at construction, so a later change to "use_nepali_date" has no effect on an
     * adapter that already exists.
     */
    var showNepaliDate: Boolean = PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("use_nepali_date", false);

    // This holds the view so we can assign data to it
    inner class VH(val binding: RvSchemeListItemBinding) : RecyclerView.ViewHolder(binding.getRoot())

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VH{
        // Draw the view using the layout.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.getContext()),
            R.layout.rv_scheme_list_item,
            parent,
            false
        ) as RvSchemeListItemBinding

        return VH(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: SchemeListViewAdapter.VH,
        position: Int
    ) {
        // Retrieve the variable for the specific position
        val scheme: ProductScheme = schemeList[position]
        //assign values
        holder.binding.tvName.text = scheme.name
        holder.binding.tvDesc.text = scheme.description
        holder.binding.tvEndDate.text = "End Date: "+getEndDateStr(scheme)
        // Concatenation gives Glide and the intent extra a String, but both uses sit behind the
        // empty check on scheme.image itself.
        val imageUrl=""+scheme.image;
        if (!TextUtils.isEmpty(scheme.image))
            Glide.with(context).load(imageUrl).apply(
                RequestOptions().error(R.drawable.no_image).fitCenter()
            )
                .into(holder.binding.ivSchemePrd)
        else {
            // Holders are recycled, so a pending load for an earlier row's image is cancelled
            // here. Otherwise it could finish later and overwrite the placeholder.
            Glide.with(context).clear(holder.binding.ivSchemePrd)
            holder.binding.ivSchemePrd.setImageResource(R.drawable.no_image)
        }
        //event to show large image
        holder.binding.ivSchemePrd.setOnClickListener {
            // The listener is set again on every bind and captures this row's scheme, so a
            // recycled holder always acts on the row it currently shows.
            if (TextUtils.isEmpty(scheme.image)) {
                Toast.makeText(context, "No image found", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else {
                val i = Intent(context, ImageActivity::class.java)
                // ImageActivity gets the image address under the "url" key.
                i.putExtra("url", imageUrl)
                context.startActivity(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return schemeList.size
    }

    fun getEndDateStr(sc: ProductScheme): String {
        // Keeps only the text before the first space, which drops any time part. For example, "A
        // B" becomes "A". A value with no space is kept whole.
        val engDate = sc.end_date.split(" ")[0]
        return if (showNepaliDate) {
            // The English date string is used as the lookup key, and the matching Nepali date
            // string is returned.
            val nepaliEngDate = NepaliEngDate.findByEngDate(engDate)
            nepaliEngDate.nepDate
        } else {
            engDate
        }
    }
}
