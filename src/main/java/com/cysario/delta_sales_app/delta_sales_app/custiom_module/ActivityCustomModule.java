/*
 * Shows the active custom modules the user may view, with a search box and pull-to-refresh.
 * fetchCustomModules replaces the local CustomModules table with the server's copy. loadList then
 * reads active rows from that table, keeps those with view permission in customModulesList, and
 * hands them to a fresh adapter through setrvCustomModule. search filters only that in-memory
 * list, so it sees whatever the last loadList kept. The local broadcast "update_custom_module" and
 * each resume rerun loadList without contacting the server.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CustomModuleAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCustomModule extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.searchViewCustomModule)
  SearchView searchViewCustomModule;

  @BindView(R.id.srlCustomModules)
  SwipeRefreshLayout srlCustomModules;

  @BindView(R.id.rvCustomModules)
  RecyclerView rvCustomModules;


  CustomModuleAdapter customModuleAdapter;
  public static String TAG = "ActivityCustomModule";

  /**
   * Holds the permission-filtered rows from the last loadList; search reads only from here.
   */
  List<CustomModules> customModulesList = new ArrayList<>();
  BroadcastReceiver updateCustomModule;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_custom_module);


    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ButterKnife.bind(this);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.title_custom_module);
     updateCustomModule = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "@custom_module_form" + "" + intent.getAction().toString());
        // Only this action reloads the list; the IntentFilter registered for this receiver admits
        // nothing else.
        if (intent.getAction().equals("update_custom_module")) {
          Log.d(TAG, "@custom_module_form " + "receive");
          loadList();
        }
      }
    };

    // When online, the list is shown after the server reply has been stored; when offline, the
    // rows already stored are shown at once.
    if (MFunction.isInternetAvailable(this)) {
      fetchCustomModules();
    } else {
      loadList();
    }


    // This listener is what a pull calls, so a pull makes the same online/offline choice as
    // startup rather than running the activity's own onRefresh.
    srlCustomModules.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (MFunction.isInternetAvailable(getApplicationContext())) {
          fetchCustomModules();
        } else {
          loadList();
        }
      }
    });

    searchViewCustomModule.setSubmitButtonEnabled(true);
    // Keeps the search field expanded instead of collapsing it to an icon.
    searchViewCustomModule.setIconifiedByDefault(false);
    searchViewCustomModule.setQueryHint(getResources().getString(R.string.search_hint_custom_form));
    searchViewCustomModule.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchViewCustomModule.setIconified(false);
      }
    });

    searchViewCustomModule.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        Log.e("queryText", query);
        search(query);
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        Log.e("queryText", newText);
        // A blank query restores the full permitted list from the database and re-enables
        // pull-to-refresh. While text is present, refresh stays disabled, so a pull cannot replace
        // the filtered results.
        if (newText.trim().isEmpty()) {
          loadList();
          srlCustomModules.setEnabled(true);
          return false;
        }
        srlCustomModules.setEnabled(false);
        search(newText);
        return false;
      }
    });

    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateCustomModule, new IntentFilter("update_custom_module"));
  }


  /**
   * Matches a case-insensitive substring of each name. For example, "Vis" becomes "vis" and keeps
   * a module named "Site Visit" ("site visit"); an empty query keeps every item. Results go to the
   * current adapter, which loadList creates.
   */
  public void search(String searchText) {

    List<CustomModules> tempList = new ArrayList<>();

    searchText = searchText.toLowerCase();


    for (CustomModules data : customModulesList) {

      String name = data.name.toLowerCase();

      if (name.contains(searchText)) {
        tempList.add(data);
      }

    }

    customModuleAdapter.updateList(tempList);

  }
  //fetching custom modules from server
  private void fetchCustomModules() {

    // The spinner is stopped on each outcome below: after storing, on JSONException, and on a
    // network error.
    srlCustomModules.setRefreshing(true);

    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/get-custom-modules", null,
      new Response.Listener<JSONObject>() {            //     got success
        @Override
        public void onResponse(JSONObject response) {
          Log.i("customModuleResponse", response + "");
          try {
            JsonParser parser = new JsonParser();
            // The module list arrives as the "customModules" field. Its text is parsed again with
            // Gson so each element can be passed to the CustomModules constructor as a JsonObject.
            JsonArray jsonArray = (JsonArray) parser.parse(response.getString("customModules"));

            try {
              // Every stored module is deleted before the new ones are saved. If saving fails
              // partway, the table keeps only the rows saved before the failure, and the list is
              // still reloaded from it.
              CustomModules.deleteAll(CustomModules.class);


              for (JsonElement jsonElement : jsonArray) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                CustomModules customModules = new CustomModules(jsonObject);
                customModules.save();
              }

            } catch (Exception e) {
              Log.d(TAG, "" + e.getMessage());
              e.printStackTrace();

            }


            srlCustomModules.setRefreshing(false);

            loadList();


          } catch (JSONException e) {
            // If "customModules" is missing, the table is left as it was and the list is not
            // reloaded.
            e.printStackTrace();
            srlCustomModules.setRefreshing(false);

          }

        }
      },

      new Response.ErrorListener() {            //     got error
        @Override
        public void onErrorResponse(VolleyError error) {
          // On a network or server error only the spinner stops; the list keeps what it already
          // showed.
          Log.e("Sunc scheme", error.toString());

          srlCustomModules.setRefreshing(false);
        }
      }) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError{
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        try {
          // If the token cannot be read, the request is sent without an Authorization header.
          headers.put("Authorization", MFunction.getAuthToken());
        } catch (Exception e) {
          e.printStackTrace();
        }
        return headers;
      }
    };

    // 120000 ms gives a 120-second timeout with 0 retries, so a slow reply fails once and is not
    // resent. The 1.0 backoff multiplier matters only when retries happen.
    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
    //this runs the request
    MyApp.getInstance().addToRequestQueue(jsObjRequest);
  }
  public void loadList() {
    Log.d(TAG, "@custom_module_form " + "loadList");
    String statusActive[] = {"Active"};
    // Reads only rows whose status is "Active", newest first by createdat.
    List<CustomModules> customModules = CustomModules.findWithQuery(CustomModules.class, "SELECT * FROM CUSTOM_MODULES WHERE status = ? ORDER BY createdat DESC ", statusActive);


    if (customModules.size() != 0) {
      Log.d(TAG, "@custom_module_form " + customModules.size());
      customModulesList.clear();

      for (int i=0;i<customModules.size();i++){
        Log.d(TAG, "@custom_module_form " + "permissions: "+ "name"+customModules.get(i).name);
        // A module is listed only when PermissionHandler grants "view" for its name. Other modules
        // stay stored but are hidden from the list and from search.
        if (PermissionHandler.geCustomModulePermissionStatus(customModules.get(i).name,"view")){
          Log.d(TAG, "@custom_module_form " + "permissions: "+ PermissionHandler.geCustomModulePermissionStatus(customModules.get(i).name,"view"));
          Log.d(TAG, "@custom_module_form " + "permissions: "+ "name1"+customModules.get(i).name);
          customModulesList.add(customModules.get(i));
        }
      }

      // In this branch the same customModulesList object is cleared, refilled and then passed to
      // the adapter.
      setrvCustomModule(customModulesList);
    } else {
      // With no active rows the field gets a new empty list, so the screen shows nothing and
      // search finds nothing.
      customModulesList = new ArrayList<>();
      setrvCustomModule(customModulesList);
    }
    srlCustomModules.setRefreshing(false);

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloading on every return to the screen shows rows changed in the table while the activity
    // was paused.
    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateCustomModule, new IntentFilter("update_custom_module"));
    loadList();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Once unregistered, the receiver can no longer call loadList on this destroyed activity's
    // views.
    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateCustomModule);
  }
  /**
   * Creates a new single-column grid layout manager and a new adapter on every call, dropping the
   * previous adapter and the list it held.
   */
  public void setrvCustomModule(List<CustomModules> list) {
    srlCustomModules.setRefreshing(false);
    rvCustomModules.setHasFixedSize(true);
    rvCustomModules.setNestedScrollingEnabled(true);
    rvCustomModules.setLayoutManager(new GridLayoutManager(this, 1));
    customModuleAdapter = new CustomModuleAdapter(this, list);
    rvCustomModules.setAdapter(customModuleAdapter);
    customModuleAdapter.notifyDataSetChanged();
  }


  @Override
  public void onRefresh() {
    // Shows the spinner and always calls the server, unlike the pull listener set in onCreate,
    // which checks connectivity first.
    srlCustomModules.setRefreshing(true);
    fetchCustomModules();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar's up arrow is handled exactly like the back key.
    if (id == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back explicitly starts MainActivity and then closes this screen.
    super.onBackPressed();
    startActivity(new Intent(getApplicationContext(), MainActivity.class));
    finish();
  }

}
