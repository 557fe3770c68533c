/*
 * Shows a fixed, expandable list of software entries. onCreate binds views, builds the list in
 * createSoftwareInfoList, hands it to a SoftwareInfoAdapter on the ExpandableListView, and then
 * sets up the toolbar. Both the back button and the system back key relaunch SettingsActivity and
 * finish this screen. onDestroy releases the bindings.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.data.model.DetailItem;
import com.zebra.licenseuiapp.data.model.SoftwareInfo;
import com.zebra.licenseuiapp.ui.settings.adapter.SoftwareInfoAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SoftwareInfoActivity extends AppCompatActivity {

  @BindView(R.id.elv_software_info)
  ExpandableListView elvSoftwareInfo;

  /**
   * Created once in onCreate and not swapped later, so the list content is fixed for the life of
   * the activity.
   */
  SoftwareInfoAdapter adapter;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.back_button)
  ImageView backButton;

  @BindView(R.id.tvAppName)
  TextView tvTitleToolbar;
  private Unbinder unbinder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_software_info);
    unbinder = ButterKnife.bind(this);

    // The adapter is attached before setupToolbar, which is safe because neither step reads the
    // other's state.
    adapter = new SoftwareInfoAdapter(this, createSoftwareInfoList() );
    elvSoftwareInfo.setAdapter(adapter);

    setupToolbar();
    // Overrides the true set in setupToolbar, leaving the home arrow hidden in favour of the
    // custom back button.
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
  }

  private void setupToolbar() {
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      tvTitleToolbar.setText(R.string.software_info);
    }
  }

  /**
   * Builds five groups, and each group holds a single DetailItem created just above. The values
   * are literals, not read from any data source.
   */
  private ArrayList<SoftwareInfo> createSoftwareInfoList() {
    DetailItem workforceConnect = new DetailItem("Maverick","V3");
    DetailItem simulscan = new DetailItem("Maverick","V2");
    DetailItem enterpriseBrowser = new DetailItem("Mac","V3");
    DetailItem pttPro = new DetailItem("Maverick","V3");
    DetailItem smartMU = new DetailItem("Maverick","V3");

    // Each inner list is a new ArrayList copied from Arrays.asList, so the adapter receives
    // resizable lists.
    return new ArrayList<SoftwareInfo>(Arrays.asList(new SoftwareInfo("WORKFORCE CONNECT", new ArrayList<DetailItem>(Arrays.asList(workforceConnect))),
        new SoftwareInfo("SIMULSCAN", new ArrayList<DetailItem>(Arrays.asList(simulscan))),
        new SoftwareInfo("ENTERPRISE BROWSER", new ArrayList<DetailItem>(Arrays.asList(enterpriseBrowser))),
        new SoftwareInfo("PTT PRO", new ArrayList<DetailItem>(Arrays.asList(pttPro)) ),
        new SoftwareInfo("SMART MU", new ArrayList<DetailItem>(Arrays.asList(smartMU)))
        ));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinding after super.onDestroy nulls the bound view fields.
    unbinder.unbind();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // app icon in action bar clicked
        finish();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.back_button)
  public void onBackButtonClick(View view) {
    // Starts a new SettingsActivity instead of returning to an earlier one, and finishes this
    // screen.
    SettingsActivity.launch(SoftwareInfoActivity.this);
    this.finish();
    overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
  }

  @Override
  public void onBackPressed() {
    // Same flow as the on-screen back button, so both exits play the same transition.
    SettingsActivity.launch(SoftwareInfoActivity.this);
    this.finish();
    overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
  }
}
