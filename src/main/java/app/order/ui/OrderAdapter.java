/*
 * Shows a list of orders as rows with title, distance, amount, weight and an image loaded by
 * Picasso, and lets the user rate an order and post that rating to a server. Tapping a row builds
 * a non-cancelable dialog with the order's details, a rating bar and a submit button. The dialog,
 * its rating label and bar, and the chosen contact and order id live in package-private adapter
 * fields that the nested listeners write and read. A row must be tapped before rating or
 * submitting, since those listeners rely on what the tap stores. Submitting posts form fields
 * through a new Volley queue; success shows the server reply and closes the dialog, failure shows
 * a retry message and leaves it open.
 */
package app.order.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.parcel.common.utils.AppConstants;
import app.order.model.Order;

import com.raltano.okparcel.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Looks up the row's views once per inflated row, so each rebind only sets text, image and
     * listener.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView distance;
        public TextView amount;
        public TextView datetime;
        public LinearLayout orderLayout;

        public OrderViewHolder(View view) {
            super(view);
            image=view.findViewById(R.id.image);
            title=view.findViewById(R.id.title);
            distance=view.findViewById(R.id.distance);
            amount=view.findViewById(R.id.amount);
            orderLayout=view.findViewById(R.id.sample_order);
            datetime=view.findViewById(R.id.datetime);
        }
    }

    /**
     * Holds the order of one bound row; a new one is made on every bind, so a recycled row opens
     * the dialog for the order it currently shows.
     */
    class OrderClickListener implements View.OnClickListener{
        final Order order;
        final OrderAdapter adapter;

        OrderClickListener(OrderAdapter adapter, Order order) {
            this.adapter = adapter;
            this.order = order;
        }

        @Override
        public void onClick(View view) {
            // The dialog view is inflated anew on each tap, and the adapter's dialog, label and
            // bar fields are pointed at it, so they always refer to the most recently opened
            // dialog.
            LayoutInflater inflater= LayoutInflater.from(view.getContext());
            AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(view.getContext());
            View v = inflater.inflate(R.layout.order_dialog, null);

            adapter.feedbackDialog= dialogbuilder.create();
            // With cancel disabled, back presses and outside touches do nothing; only the close
            // icon or a successful submit dismisses the dialog.
            adapter.feedbackDialog.setCancelable(false);

            ImageView orderImage=v.findViewById(R.id.orderimg);
            Picasso.get().load(order.getImageUrl()).into(orderImage);

            TextView ordertitle=v.findViewById(R.id.ordertitle);
            ordertitle.setText(order.getTitle());

            TextView details=v.findViewById(R.id.orderdetails);
            // For weight 2, distance 5 and amount 120 this gives the lines "Parcel Weight: 2 Kgs",
            // "Distance: 5 Kms" and "Total Amount: ₹120", then the status.
            details.setText("\n Parcel Weight: "+order.getWeight()+" Kgs"+"\n Distance: "+order.getDistance()+" Kms"+"\n Total Amount: ₹"+order.getAmount()+"\n Delivery Status: "+order.getDeliveryStatus());

            ImageView dismiss=v.findViewById(R.id.closeorderdetails);
            dismiss.setOnClickListener(new DismissClickListener(this));

             // Kept on the adapter because submitFeedback later sends this label's text as the
             // rating.
             adapter.ratingText=v.findViewById(R.id.mr);

            adapter.ratingBar = v.findViewById(R.id.Rating);

            adapter.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

            Button submit=v.findViewById(R.id.submitorderfeedback);
            submit.setOnClickListener(new SubmitClickListener(this));

            // The content view is attached after create() and before show(), so it is in place
            // when the dialog appears.
            adapter.feedbackDialog.setView(v);
            adapter.feedbackDialog.show();
        }

        /**
         * Closes the dialog without sending anything.
         */
        class DismissClickListener implements View.OnClickListener{
            final OrderClickListener clickListener;

            DismissClickListener(OrderClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(View v) {
                clickListener.adapter.feedbackDialog.dismiss();
            }
        }

        class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
           final OrderClickListener clickListener;

            RatingChangeListener(OrderClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated to a whole number, so 3.5 stars picks case 3 and shows
                // "Good", while 0 falls to the default prompt; in each case the number written
                // first is replaced at once by the word, so the label ends up holding only the
                // word.
                switch ((int) ratingBar.getRating()) {
                    case 1:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Very bad");
                        break;
                    case 2:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Need improvement");
                        break;
                    case 3:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Good");
                        break;
                    case 4:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Great");
                        break;
                    case 5:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Awesome. I love it");
                        break;
                    default:
                        clickListener.adapter.ratingText.setText(String.valueOf(rating));
                        clickListener.adapter.ratingText.setText("Rate your experience with us");
                        break;
                }
            }
        }

        class SubmitClickListener implements View.OnClickListener{
            final OrderClickListener clickListener;

            SubmitClickListener(OrderClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(View view) {
                 // The order here is the enclosing row listener's order; it is copied to the
                 // adapter fields before being passed on.
                 clickListener.adapter.contact=order.getContact();
                 clickListener.adapter.orderId=order.getOrderId();
                 clickListener.adapter.submitFeedback(view.getContext(),adapter.contact,adapter.orderId);
            }
        }
    }

    /**
     * items is kept by reference and drives both binding and the item count; visibleItems receives
     * its own copy of the elements at construction.
     */
    private List<Order> items;
    private List<Order> visibleItems;
    /**
     * Set by OrderClickListener and read by its nested listeners and by submitFeedback; they hold
     * the state of the last opened dialog.
     */
    AlertDialog feedbackDialog;
    String feedbackUrl= AppConstants.FEEDBACK_URL;
    TextView ratingText;
    RatingBar ratingBar;
    String contact;
    String orderId;

     public OrderAdapter(List<Order> items){
        this.items=items;
        visibleItems= new ArrayList<>();
        visibleItems.addAll(items);
     }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout params apply.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_sample,parent,false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        // Position indexes items directly, the same list getItemCount measures.
        Order order=items.get(position);
        holder.title.setText(order.getTitle());
        holder.distance.setText("Distance : "+order.getDistance()+" KMs");
        holder.amount.setText("Amount : ₹"+order.getAmount());

        RequestCreator requestCreator= Picasso.get().load(order.getImageUrl());

        // The cart drawable shows while the image loads and stays if loading fails.
        requestCreator.placeholder(R.drawable.cart);
        requestCreator.error(R.drawable.cart);
        requestCreator.into(holder.image);
        // The datetime view shows the weight, e.g. "Weight: 2 KGs".
        holder.datetime.setText("Weight: "+order.getWeight()+" KGs");
        holder.orderLayout.setOnClickListener(new OrderClickListener(this, order));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

   /**
    * Posts the rating for one order as form fields; the rating sent is the label's text, such as
    * "Great" after four stars, not the numeric value.
    */
   final void submitFeedback(final Context context, final String contact, final String orderId) {

        // Each call creates a new request queue, stopped once the answer arrives.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, feedbackUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Toast.makeText(context, "" + response, Toast.LENGTH_SHORT).show();
                // The dialog closes only on success; on error it stays open so the user can submit
                // again.
                feedbackDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(context, "Please try later !", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the POST body, so the label is read at
                // send time.
                String rating = ratingText.getText().toString();

                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("Contact", contact);
                resultMap.put("orderid", orderId);
                resultMap.put("Rating", rating);
                resultMap.put("feedback_flag", "1");
                return resultMap;
            }
        };
        queue.add(postRequest);
    }
}
