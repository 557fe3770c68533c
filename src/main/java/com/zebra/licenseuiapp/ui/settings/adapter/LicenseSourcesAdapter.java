/*
 * Shows license sources as rows of a title and a server URL, and reports a tapped source to a
 * registered listener. onCreateViewHolder inflates a row, wraps it in a ViewHolder and attaches
 * the click handler. onBindViewHolder passes the source at a position to the holder, which picks
 * the title by comparing the source with ServerConfig values. The adapter keeps the caller's list
 * object and does not copy it.
 */
package com.zebra.licenseuiapp.ui.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;

import java.util.ArrayList;

public class LicenseSourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private ArrayList<LicenseSourceInfo> licenseSources;
  private OnLicenseSourceClickListener listener;

  public LicenseSourcesAdapter(Context context, ArrayList<LicenseSourceInfo> licenseSources) {
    this.context = context;
    this.licenseSources = licenseSources;
  }

  @Override
  public int getItemCount() {
    // Both branches yield the list size, so an empty list gives no rows.
    return licenseSources.size() != 0
            ? licenseSources.size() : 0;
  }

  /**
   * The cast holds because onCreateViewHolder only creates ViewHolder instances.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder)holder).bindLicenseSource(licenseSources.get(position));
  }

  /**
   * The listener is read when a row is clicked, not when rows are created, so it can be set after
   * the list is shown.
   */
  public void setOnLicenseSourceClickListener(OnLicenseSourceClickListener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_license_sources, parent,false);
    final ViewHolder holder = new ViewHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read from the holder at click time, so the reported source matches the
        // row's current place even after items shift.
        listener.onLicenseSourceClicked(licenseSources.get(holder.getAdapterPosition()));
      }
    });
    return holder;
  }

  /**
   * Interface definition for a callback to be invoked when a license source is clicked
   */
  public interface OnLicenseSourceClickListener{
    void onLicenseSourceClicked(LicenseSourceInfo source);
  }

  /**
   * Holds one row's two text views, filled by ButterKnife.bind, and the context used to look up
   * label strings.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder{

    LicenseSourceInfo licenseSource;
    Context context;

    @BindView(R.id.tv_license_title)
    TextView tvLicenseTitle;

    @BindView(R.id.tv_license_scheme)
    TextView tvLicenseScheme;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      context = view.getContext();
    }

    /**
     * Takes the title from the first match in this order: production friendly name, test friendly
     * name, then the production proxy, test proxy and custom cloud server types, else local
     * server. Friendly-name checks run first, so they win over the type. For example, name "Lab"
     * with the test proxy type gives "Lab, " plus the test proxy label. The name, type and URL
     * must be non-null.
     */
    public void bindLicenseSource(LicenseSourceInfo licenseSource) {
      this.licenseSource = licenseSource;

      if (licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
        tvLicenseTitle.setText(String.format("%s, %s",
                context.getString(R.string.spinner_production_cloud_direct),
                context.getString(R.string.spinner_production_cloud)));
      } else if (licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
        tvLicenseTitle.setText(String.format("%s, %s",
                context.getString(R.string.spinner_test_cloud_direct),
                context.getString(R.string.spinner_test_cloud)));
      } else if (licenseSource.getServerType().equals(ServerConfig.getInstance().getProdProxyServerType())) {
        tvLicenseTitle.setText(String.format("%s, %s",
                licenseSource.getServerFriendlyName(),
                context.getString(R.string.spinner_production_proxy)));
      } else if (licenseSource.getServerType().equals(ServerConfig.getInstance().getTestProxyServerType())) {
        tvLicenseTitle.setText(String.format("%s, %s",
                licenseSource.getServerFriendlyName(),
                context.getString(R.string.spinner_test_proxy)));
      } else if (licenseSource.getServerType().equals(ServerConfig.getInstance().getCustomCloudServerType())) {
        tvLicenseTitle.setText(String.format("%s, %s",
                licenseSource.getServerFriendlyName(),
                context.getString(R.string.spinner_custom_cloud)));
      } else {
        tvLicenseTitle.setText(String.format("%s, %s",
                licenseSource.getServerFriendlyName(),
                context.getString(R.string.spinner_local_server)));
      }

      // The built-in production and test servers show no URL
      if (licenseSource.getServerURL().equals(ServerConfig.getInstance().getProdServerUrl())
              || licenseSource.getServerURL().equals(ServerConfig.getInstance().getTestServerUrl())) {
        // Clearing the text is needed because a recycled row may still show an earlier source's
        // URL.
        tvLicenseScheme.setText("");
      } else {
        tvLicenseScheme.setText(licenseSource.getServerURL());
      }
    }
  }
}
