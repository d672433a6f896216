/*
 * Shows the signed-in customer's orders: on view creation it reads the stored token and, if there
 * is one, posts a form request for the order list. The response is parsed from a JSON array into
 * Order objects held in a shared list, which is then either bound to a RecyclerView or replaced by
 * an empty-state view. onCreateView must create the list before the request starts, and must look
 * up both views before any callback runs. A failed request shows a centred toast with the error
 * text instead.
 */
package com.raltano.okparcel.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.common.utils.AppConstants;
import app.parcel.common.utils.SessionManager;
import app.order.model.Order;
import app.order.ui.OrderAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.raltano.okparcel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class order_status_fragment extends Fragment {

    RecyclerView orderList;
    List<Order> orders;
    OrderAdapter orderAdapter;
    LinearLayout emptyView;
    //Session Manager Class
    SessionManager sessionManager;
    String token;
    String ordersUrl= AppConstants.ORDERS_URL;

    /**
     * Builds a new request queue on each call and appends parsed orders to the existing list, so
     * orders and token must be assigned before it runs.
     */
    public void fetchOrders(){
        RequestQueue requestQueue= Volley.newRequestQueue(getActivity());
        StringRequest postRequest=new StringRequest(Request.Method.POST, ordersUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue served only this one request, so it is stopped once the answer
                // arrives; the error callback does the same.
                requestQueue.stop();
                try {
                    // Volley calls this on the main thread after onCreateView has returned, so
                    // orderList and emptyView are already assigned here even though fetchOrders
                    // runs before they are looked up.
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // Every field is read with getString, so all thirteen are kept as strings,
                        // and a missing key in any entry throws before later entries are read.
                        orders.add(new Order(jsonObject.getString("orderID"),
                                jsonObject.getString("packet_weight"),
                                jsonObject.getString("date_time"),
                                jsonObject.getString("distance_kms"),
                                jsonObject.getString("total_amount"),
                                jsonObject.getString("from_location"),
                                jsonObject.getString("to_location"),
                                jsonObject.getString("base_charge"),
                                jsonObject.getString("customer_name"),
                                jsonObject.getString("parcel_image"),
                                jsonObject.getString("customer_contact"),
                                jsonObject.getString("perkmcharge"),
                                jsonObject.getString("orderstatus")));
                    }
                    // A body of [] leaves the list empty, so the empty view is shown and no
                    // adapter is ever attached.
                    if(orders.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else{
                        orderAdapter = new OrderAdapter(orders);
                        // Fixed size lets RecyclerView skip relayout of itself when adapter
                        // contents change.
                        orderList.setHasFixedSize(true);
                        orderList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(orderList.getContext(),
                                DividerItemDecoration.VERTICAL);
                        orderList.addItemDecoration(dividerItemDecoration);
                        orderList.setAdapter(orderAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body or a missing key in any entry shows the empty view instead of
                    // a partial list.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // String concatenation turns the VolleyError into its toString text for display.
                Toast toast=Toast.makeText(getActivity(),""+error,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body; the session token is passed under the key
                // customerID.
                Map<String,String> map=new HashMap<>();
                map.put("get_orderlists","1");
                map.put("customerID",token);
                return map;
            }
        };
        // Volley's default initial timeout (2.5 s) and at most one retry. Backoff 1.0 keeps the
        // timeout unchanged on that retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1, 1.0f));
        requestQueue.add(postRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.order_status_fragment,container,false);
        getActivity().setTitle("Your Orders");
        // The session is read each time the view is created, so a token saved or cleared elsewhere
        // is picked up here.
        sessionManager=new SessionManager(getActivity());
        HashMap<String,String> user=sessionManager.getUserDetails();
        // Null when no token is stored; then no request is made and the page stays blank with the
        // empty view still hidden.
        token=user.get("Token");
        // Created before fetchOrders because the response callback adds to this list.
        orders=new ArrayList<>();
        if(token!=null)
        {
            fetchOrders();
        }
        orderList = view.findViewById(R.id.order_view);
        emptyView = view.findViewById(R.id.myemptycart2);
        // Hidden until the response decides between the list and the empty state.
        emptyView.setVisibility(View.INVISIBLE);
        return view;
    }
}
