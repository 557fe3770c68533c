/*
 * Shows one card per license summary in a RecyclerView. Each card has a title, a license type, a
 * colour-coded expiry label, an overflow menu and a nested expandable list of feature groups.
 * onCreateViewHolder inflates the card, and ItemViewHolder binds its views through ButterKnife.
 * onBindViewHolder fills the labels through setLicense, wires the menu and rebuilds the nested
 * list with setupProductList. Menu actions take the activation ID from the summary's activation
 * entry and check the license manager singleton, then open the sources or return screen or start a
 * background refresh through refreshLicense. The context is cast to Activity for navigation,
 * finishing and UI-thread callbacks, so it must be one.
 */
package com.zebra.licenseuiapp.ui.home.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.custom.treelist.ItemDelegate;
import com.zebra.licenseuiapp.custom.treelist.TreeListItem;
import com.zebra.licenseuiapp.custom.treelist.MultiTypeAdapter;
import com.zebra.licenseuiapp.ui.home.feature.Feature;
import com.zebra.licenseuiapp.ui.home.feature.FeatureGroup;
import com.zebra.licenseuiapp.ui.home.feature.FeatureSummary;
import com.zebra.licenseuiapp.ui.home.featureitems.FeatureInfoDelegate;
import com.zebra.licenseuiapp.ui.home.featureitems.FeatureNameDelegate;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.settings.LicenseSourcesActivity;
import com.zebra.licenseuiapp.ui.settings.ReturnLicenseActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FeatureAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for the cards, held as given. getItemCount and onBindViewHolder index into it
     * directly, so later changes to it only show once the adapter is notified.
     */
    private ArrayList<FeatureSummary> licenses;
    /**
     * Must be an Activity, because the menu and refresh code cast it to start screens, finish and
     * post to the UI thread.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Sent as the "requestCode" extra to the license sources screen; it is not passed to
     * startActivityForResult.
     */
    private static final int REQUEST_GET_LICENSE_SOURCES_FOR_AID = 2;
    private static final String TAG = "LicenseManagerApp";
    /**
     * Last toast shown. Every LicenseUtils.showToast call in this adapter receives it and stores
     * its result back here, so all messages share this one field.
     */
    private Toast mToast;

    public FeatureAdapter(Context context, ArrayList<FeatureSummary> licenses) {
        this.licenses = licenses;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Populate products to feature groups
     *
     * @param recyclerView RV
     * @param featureGroups groups
     */
    private void setupProductList(final RecyclerView recyclerView, ArrayList<FeatureGroup> featureGroups) {
        // Create the items
        List<TreeListItem> items = new ArrayList<>();
        TreeListItem item;
        List<Feature> features;

        // Each group becomes a top-level item and its features become its children. A group whose
        // feature list is null therefore stays a leaf, and FeatureNameDelegate hides its arrow.
        for (FeatureGroup featureGroup : featureGroups) {
            item = new TreeListItem<>(featureGroup);
            items.add(item);
            
            if (featureGroup.getFeatures() == null)
                continue;
            
            features = featureGroup.getFeatures();
            
            // Create the children and add them to the item
            for (Feature feature : features) {
                item.addChild(new TreeListItem<>(feature));
            }
        }
        // A fresh layout manager and MultiTypeAdapter are set on every bind, so a recycled card's
        // nested list does not keep the previous license's items or expansion state.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Create the adapter
        final MultiTypeAdapter adapter = new MultiTypeAdapter(items, Arrays.asList(new ItemDelegate[]{
                new FeatureInfoDelegate(), new FeatureNameDelegate()
        }));

        // Optional - Define how to handle click events
        adapter.setItemClickListener(new MultiTypeAdapter.ItemClickListener() {

            @Override
            public void onExpandToggled(boolean isExpand, RecyclerView.ViewHolder holder) {
                if (holder instanceof FeatureNameDelegate.FeatureNameViewHolder) {
                    ImageView ivRowOpen = ((FeatureNameDelegate.FeatureNameViewHolder) holder).getIvArrow();

                    // Rotates only when the arrow rests at exactly 0 or 180 degrees. rotationBy is
                    // relative, so starting a second turn mid-animation would leave the arrow at
                    // an odd angle. For example, expanding from 0 turns it by +180 to 180, and
                    // collapsing from 180 turns it by -180 back to 0.
                    if (Float.compare(ivRowOpen.getRotation(), 0) == 0 || Float.compare(ivRowOpen.getRotation(), 180) == 0) {
                        int rotation = isExpand ? 180 : -180;
                        ivRowOpen.animate().rotationBy(rotation).start();
                    }
                }
            }

            @Override
            public boolean onItemClick(TreeListItem item, RecyclerView.ViewHolder holder) {
                // Leaf rows (features) do nothing here. For a group, the arrow direction is the
                // opposite of its current expanded flag. Siblings are collapsed only while the
                // item is not yet expanded, so opening one group closes the others.
                if (!item.isLeaf()) {
                    onExpandToggled(!item.isExpanded(), holder);

                    if (!item.isExpanded()) {
                        adapter.collapseSiblings(item);
                    }
                }

                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Refreshes one license behind two checks: a network connection, then an initialized license
     * manager. It then shows a modal spinner and calls licenseManager.refreshLicense on a new
     * thread. Each outcome is reported by a toast posted to the UI thread. On full or partial
     * success the landing screen is started and this activity finished; on failure the current
     * screen stays.
     */
    private void refreshLicense(String activationId) {

        if (new LicenseUtils().isNetworkConnected(context)) {
            try {
                if (ServerConfig.getInstance().initialized) {
                    // Show a spinner
                    final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                            context.getString(R.string.progress_dialog_refreshing), true);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the worker thread, and the spinner is dismissed whatever
                            // status code comes back.
                            final LicenseMgrResults response =
                                    ServerConfig.getInstance().licenseManager.refreshLicense(activationId);
                            // Remove spinner
                            progressDialog.dismiss();
                            if (response.statusCode ==
                                    LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                // Notify user with a toast
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mToast = LicenseUtils.showToast(mToast, context, R.string.toast_refresh_successful);
                                        LandingActivity.start(context);
                                        ((Activity) context).finish();
                                        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
                                    }
                                });
                            } else if (response.statusCode ==
                                    LicenseMgrResults.STATUS_CODE.LICENSE_PARTIAL_SUCCESS) {
                                // Notify user with a toast
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mToast = LicenseUtils.showToast(mToast, context, R.string.toast_refresh_partial_success);
                                        Log.e(TAG, "License refresh failed from one or more" +
                                                " servers");
                                        LandingActivity.start(context);
                                        ((Activity) context).finish();
                                        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
                                    }
                                });
                            } else {
                                // Notify user with a toast
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mToast = LicenseUtils.showToast(mToast, context,
                                                R.string.toast_refresh_failed);
                                        Log.e(TAG, "License refresh failed");
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // Notify the user
                    mToast = LicenseUtils.showToast(mToast, context, R.string.toast_license_manager_not_ready);
                    Log.e(TAG, "Service not connected");
                }
            } catch (Exception e) {
                // Catches only failures raised before the thread starts, such as in the
                // initialization check or the dialog; exceptions inside the thread's run method
                // are not caught here.
                Log.e(TAG, "Error: " + e.getMessage());
            }
        } else {
            // Notify the user
            mToast = LicenseUtils.showToast(mToast, context, R.string.toast_enable_network_connection);
            Log.e(TAG, "Device not connected to the network");
        }
    }

    @Override
    public int getItemCount() {
        return licenses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from onCreateViewHolder, so the cast to ItemViewHolder holds.
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final FeatureSummary featureSummary = licenses.get(position);
        viewHolder.setLicense(featureSummary);

        // A new listener is attached on every bind and captures this position's featureSummary, so
        // a recycled holder's menu acts on the license it currently shows.
        viewHolder.ivMenuOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup;
                // From API 22 the popup is anchored with END gravity and the overflow menu style;
                // older versions use the two-argument constructor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    popup = new PopupMenu(context, viewHolder.ivMenuOptions, Gravity.END, R.attr.actionOverflowMenuStyle, 0);
                } else {
                    popup = new PopupMenu(context, viewHolder.ivMenuOptions);
                }
                //inflating menu from xml resource
                popup.inflate(R.menu.option_menu_rv);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_license_sources:
                                // The activation entry is split on '=' and its trimmed second
                                // field is the activation ID; for example, "aid = ABC123" gives
                                // "ABC123".
                                String[] tempArray = featureSummary.getActivationEntry().split("=");
                                Intent licenseSourcesActivity = new Intent(context, LicenseSourcesActivity.class);
                                // Check if service has initialized
                                if (ServerConfig.getInstance().initialized) {
                                    // Check if license is activated
                                    if (ServerConfig.getInstance().licenseManager.getActivatedLicense(tempArray[1].trim()) != null) {
                                        // Switch to license source screen for this specific aid
                                        licenseSourcesActivity.putExtra("requestCode", REQUEST_GET_LICENSE_SOURCES_FOR_AID);
                                        // Only an activated license opens the sources screen,
                                        // carrying the request code and activation ID as extras;
                                        // the current activity is then finished.
                                        licenseSourcesActivity.putExtra("activationId", tempArray[1].trim());
                                        context.startActivity(licenseSourcesActivity);
                                        ((Activity) context).finish();
                                        ((Activity) context).overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
                                    } else {
                                        // A license that is not activated is checked as
                                        // preactivated. Only a success status produces a toast;
                                        // any other status gives no feedback.
                                        LicenseMgrResults result = ServerConfig.getInstance().licenseManager.checkPreactivatedLicense(tempArray[1].trim());
                                        if (result.statusCode == LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                            mToast = LicenseUtils.showToast(mToast, context, R.string.toast_preactivated_license);
                                        }
                                    }
                                } else {
                                    // Notify the user
                                    mToast = LicenseUtils.showToast(mToast, context, R.string.toast_license_manager_not_ready);
                                    Log.e(TAG, "Service not connected");
                                }
                                break;
                            case R.id.menu_return_license:
                                String[] res = featureSummary.getActivationEntry().split("=");
                                // Check if service has initialized
                                if (ServerConfig.getInstance().initialized) {
                                    // Check if license is activated
                                    if (ServerConfig.getInstance().licenseManager.getActivatedLicense(res[1].trim()) != null) {
                                        Intent returnLicenseActivity = new Intent(context, ReturnLicenseActivity.class);
                                        returnLicenseActivity.putExtra("activationId", res[1].trim());
                                        // CLEAR_TASK together with NEW_TASK starts the return
                                        // screen in a fresh task and removes the existing
                                        // activities of that task.
                                        returnLicenseActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(returnLicenseActivity);
                                        ((Activity) context).finish();
                                        ((Activity) context).overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
                                    } else {
                                        // Same preactivated check as the sources action, with its
                                        // own toast text.
                                        LicenseMgrResults result = ServerConfig.getInstance().licenseManager.checkPreactivatedLicense(res[1].trim());
                                        if (result.statusCode == LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                            mToast = LicenseUtils.showToast(mToast, context, R.string.toast_preactivated_license_return);
                                        }
                                    }
                                } else {
                                    // Notify the user
                                    mToast = LicenseUtils.showToast(mToast, context, R.string.toast_license_manager_not_ready);
                                    Log.e(TAG, "Service not connected");
                                }
                                break;
                            case R.id.menu_refresh_license:
                                String[] resArray = featureSummary.getActivationEntry().split("=");
                                // No activation check is made here; refreshLicense runs its own
                                // network and initialization checks.
                                String activationId = resArray[1].trim();
                                refreshLicense(activationId);
                                break;

                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        ArrayList<FeatureGroup> featureGroups = featureSummary.getFeatureGroups();
        setupProductList(viewHolder.rvProducts, featureGroups);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = inflater.inflate(R.layout.temp_licence_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds one license card. Its view fields are package-private so that ItemViewHolderUnbinder
     * can assign and clear them directly.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_products)
        RecyclerView rvProducts;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_expireOn)
        TextView tvExpiresOn;
        @BindView(R.id.ivMenuOptions)
        ImageView ivMenuOptions;

        /**
         * The summary most recently shown by this holder.
         */
        FeatureSummary license;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Fills the title, type and expiry labels. The title joins the customer, passed through
         * LicenseUtils.parseTrailingValue, with the last four characters of the activation entry;
         * an entry ending in "5678" shows "(...5678)". A missing entry shows "(.......)", a
         * missing customer shows "Default Customer", and when both are missing the lbl_default
         * text is used.
         */
        public void setLicense(FeatureSummary license) {
            this.license = license;
            
            if (license.getActivationEntry() != null && license.getCustomer() != null) {     
                int len = license.getActivationEntry().length();
                tvTitle.setText(String.format("%s (...%s)", LicenseUtils.parseTrailingValue(license.getCustomer().trim()), license.getActivationEntry().substring(len - 4, len)));
            } else if (license.getActivationEntry() == null && license.getCustomer() != null) {
                tvTitle.setText(String.format("%s (.......)", LicenseUtils.parseTrailingValue(license.getCustomer().trim())));
            } else if (license.getActivationEntry() != null && license.getCustomer() == null) {
                int len = license.getActivationEntry().length();
                tvTitle.setText(String.format("Default Customer (...%s)", license.getActivationEntry().substring(len - 4, len)));
            } else {
                tvTitle.setText(R.string.lbl_default);
            }
            if (license.getLicenseType() != null) {
                // The type is formatted into lbl_license_type. With no type the label is cleared,
                // so a recycled card shows nothing.
                tvType.setText(String.format(itemView.getContext().getString(R.string.lbl_license_type), license.getLicenseType()));
            } else {
                tvType.setText("");
            }

            // A recycled card starts from the layout's empty, black expiry label.
            tvExpiresOn.setText("");
            tvExpiresOn.setTextColor(Color.BLACK);
            try {
                if (license.getExpiryDate() != null) {
                    // The expiry string must be in the form Date.toString prints, and it is
                    // reprinted as two-digit month/day/year.
                    SimpleDateFormat sdfInner = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                    Date dateInner = sdfInner.parse(license.getExpiryDate());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
                    String date = dateFormat.format(dateInner);
                    // These two formatted values mark a license that never expires, which is shown
                    // as perpetual in black.
                    if (date.equals("01/01/01") || date.equals("01/02/01")) {
                        tvExpiresOn.setTextColor(Color.BLACK);
                        tvExpiresOn.setText(R.string.perpetual);
                    } else {
                        // Both dates are printed and reparsed as day, month and year, which drops
                        // the time of day, so the difference counts calendar days between local
                        // midnights.
                        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
                        String inActiveDate = dayFormat.format(dateInner);
                        String currentDate = dayFormat.format(new Date());
                        String diff = "";
                        try {
                            Date today = dayFormat.parse(currentDate);
                            Date expiryDay = dayFormat.parse(inActiveDate);

                            long diffMs = expiryDay.getTime() - today.getTime();
                            // Rounded, so a 23- or 25-hour day across a daylight saving change
                            // still counts as one day.
                            diff = String.valueOf(Math.round(diffMs / (double) TimeUnit.DAYS.toMillis(1)));

                        } catch (ParseException e) {
                            Log.e(TAG, "Invalid Dates");
                        }
                        // Thirty days or fewer, or an expiry already passed (a negative count),
                        // turns the label red. For example, expiry 26 days away gives red, 36 days
                        // gives black, and exactly 30 gives red.
                        if (Integer.parseInt(diff) > 30) {
                            tvExpiresOn.setTextColor(Color.BLACK);
                        } else {
                            tvExpiresOn.setTextColor(Color.RED);
                        }
                        // The label shows the month/day/year date through lbl_expires_by in either
                        // colour.
                        tvExpiresOn.setText(String.format(itemView.getContext().getString(R.string.lbl_expires_by), date));
                    }
                }
            } catch (ParseException e) {
                // An expiry string in any other format only prints the stack trace, and the
                // label stays empty.
                e.printStackTrace();
            }
        }
    }
}
