/*
 * Displays contacts found by a lookup as RecyclerView rows and reports a tapped row to the
 * subclass through onContactSelect. onBindViewHolder fills each optional line only when its value
 * is present, and otherwise blanks and hides it. Dates are formatted either by ContactUiUtil or by
 * a local pattern, and DynamicFormUtil builds the custom line from the contact info. The holder is
 * an inner class so its click listener can call the outer adapter's abstract method; the static
 * context and activity are shared by all instances and set by the latest constructor.
 */
package com.brarevik.dialerfilter.ui.contactlookup;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class ContactLookupListAdapter extends RecyclerView.Adapter<ContactLookupListAdapter.ViewHolder> {
    ArrayList<Contacts> ItemList;
    public static Context context;
    public static Activity activity;

    /**
     * Used only for the Modified line: day, abbreviated month, two-digit year and 24-hour time
     * without seconds, in the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");


    public ContactLookupListAdapter(Context context, Activity activity, ArrayList<Contacts> arrayList) {
        // Holds the caller's list by reference; the static fields are overwritten for every
        // instance each time an adapter is built.
        this.ItemList = arrayList;
        this.context = context;
        this.activity = activity;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_contact_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //set the data in items
        Contacts itembean = ItemList.get(position);
        if (itembean == null) {
            return;
        }
        holder.item = itembean;
        // Concatenating with an empty string turns the phone number into text whatever its type.
        holder.PhoneNumber.setText("" + itembean.getPhoneNumber());
        // Each optional line follows one pattern: set the text and make the line visible when the
        // value is non-null and non-empty, else clear it and hide it. Both branches are needed
        // because holders are recycled, so a row without a name would otherwise keep the previous
        // contact's name; a name N shows as (N), and an empty name hides the line.
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            holder.Name.setText("(" + itembean.getName() + ")");
            holder.Name.setVisibility(View.VISIBLE);
        } else {
            holder.Name.setText("");
            holder.Name.setVisibility(View.GONE);
        }

        if (itembean.getCampName() != null && !itembean.getCampName().isEmpty()) {
            holder.CampaignName.setText("Group: " + itembean.getCampName());
            holder.CampaignName.setVisibility(View.VISIBLE);
        } else {
            holder.CampaignName.setText("");
            holder.CampaignName.setVisibility(View.GONE);
        }

        if (itembean.getCity() != null && !itembean.getCity().isEmpty()) {
            holder.City.setText("" + itembean.getCity());
            holder.City.setVisibility(View.VISIBLE);
        } else {
            holder.City.setText("");
            holder.City.setVisibility(View.GONE);
        }

        if (itembean.getStatus() != null && !itembean.getStatus().isEmpty()) {
            holder.Disposition.setText("Disposition: " + itembean.getStatus());
            holder.Disposition.setVisibility(View.VISIBLE);
        } else {
            holder.Disposition.setText("");
            holder.Disposition.setVisibility(View.GONE);
        }


        // Call and creation times go through ContactUiUtil.getConciseDate, while the modification
        // time below uses this adapter's own pattern.
        if (itembean.getLastTimeCalled() != null) {
            holder.CalledAt.setText("Called: " + ContactUiUtil.getConciseDate(itembean.getLastTimeCalled()));
            holder.CalledAt.setVisibility(View.VISIBLE);
        } else {
            holder.CalledAt.setText("");
            holder.CalledAt.setVisibility(View.GONE);
        }


        if (itembean.getLastUpdateTime() != null) {
            holder.Modified.setText("Modified: " + simpleDateFormat.format(itembean.getLastUpdateTime()));
            holder.Modified.setVisibility(View.VISIBLE);
        } else {
            holder.Modified.setText("");
            holder.Modified.setVisibility(View.GONE);
        }


        if (itembean.getCreatedAt() != null) {
            holder.Created.setText("Created: " + ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            holder.Created.setVisibility(View.VISIBLE);
        } else {
            holder.Created.setText("");
            holder.Created.setVisibility(View.GONE);
        }

        // The product-or-subject text comes from ContactUiUtil and is shown as is, with no label.
        String productOrSubject = ContactUiUtil.getProductOrSubject(itembean);
        if (productOrSubject != null && !productOrSubject.isEmpty()) {
            holder.SubjectOrProduct.setText("" + productOrSubject);
            holder.SubjectOrProduct.setVisibility(View.VISIBLE);
        } else {
            holder.SubjectOrProduct.setText("");
            holder.SubjectOrProduct.setVisibility(View.GONE);
        }


        // The custom line is derived from the contact's info by DynamicFormUtil; when it is null
        // or empty the view is only hidden, and its text is left untouched.
        String dynamicField = DynamicFormUtil.getDynamicField(itembean.getContactInfo());


        if (dynamicField != null && !dynamicField.isEmpty()) {
            holder.CustomInfo.setVisibility(View.VISIBLE);
            holder.CustomInfo.setText(dynamicField);
        } else {
            holder.CustomInfo.setVisibility(View.GONE);
        }

        // The button row is hidden on every bind, so the share, call and share-contact icons
        // inside it are not shown here.
        holder.BtnListView.setVisibility(View.GONE);


    }


    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * Declared non-static so that onClick can call the enclosing adapter's abstract
     * onContactSelect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView PhoneNumber;
        public TextView Name;
        public TextView CampaignName;
        public TextView City;
        public TextView SubjectOrProduct;
        public TextView Disposition;
        public TextView CustomInfo;
        public TextView CalledAt;
        public TextView Modified;
        public TextView Created;
        public ImageView share;
        public ImageView Callbtn;
        public ImageView ShareContact;
        public Contacts item;
        public LinearLayout BtnListView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            PhoneNumber = (TextView) itemLayoutView.findViewById(R.id.PhoneNumber);
            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            CampaignName = (TextView) itemLayoutView.findViewById(R.id.CampaignName);
            City = (TextView) itemLayoutView.findViewById(R.id.City);
            SubjectOrProduct = (TextView) itemLayoutView.findViewById(R.id.SubjectOrProduct);
            Disposition = (TextView) itemLayoutView.findViewById(R.id.Disposition);
            CustomInfo = (TextView) itemLayoutView.findViewById(R.id.CustomInfo);
            CalledAt = (TextView) itemLayoutView.findViewById(R.id.CalledAt);
            Modified = (TextView) itemLayoutView.findViewById(R.id.Modified);
            Created = (TextView) itemLayoutView.findViewById(R.id.Created);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Callbtn = (ImageView) itemLayoutView.findViewById(R.id.Callbtn);
            ShareContact = (ImageView) itemLayoutView.findViewById(R.id.ShareContact);
            BtnListView = (LinearLayout) itemLayoutView.findViewById(R.id.BtnListView);


            // The whole row is the click target; the icons looked up above get no listeners in
            // this class.
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.d("ItemClicked", "" + item);
            // item holds the contact from the last bind that had a non-null entry, or null before
            // any such bind.
            onContactSelect(item);
        }
    }

    /**
     * Subclasses decide what a tap does; it runs on each row click with that row's contact.
     */
    public abstract void onContactSelect(Contacts contact);


}
