/*
 * Holds one order's display values as immutable strings. The constructor takes thirteen arguments
 * and stores eight of them, and the getters return those values unchanged, with no parsing,
 * formatting or null checks.
 */
package app.order.model;

/**
 * One order as the order list returns it. Only the fields the list and its dialog show are kept.
 */
public class Order {
    private final String orderId;
    private final String weight;
    private final String title;
    private final String distance;
    private final String amount;
    private final String imageUrl;
    private final String contact;
    private final String deliveryStatus;

    /**
     * Arguments are stored exactly as passed. A null argument gives a null getter result, and
     * numbers such as weight or amount stay as the text they arrived in.
     */
    public Order(String orderID, String packetWeight, String dateTime, String distanceKms,
                 String totalAmount, String fromLocation, String toLocation, String baseCharge,
                 String customerName, String parcelImage, String customerContact,
                 String perKmCharge, String orderStatus) {
        this.orderId = orderID;
        this.weight = packetWeight;
        // title is filled from the dateTime argument, so getTitle returns the order's date-time
        // string.
        this.title = dateTime;
        this.distance = distanceKms;
        this.amount = totalAmount;
        this.imageUrl = parcelImage;
        this.contact = customerContact;
        this.deliveryStatus = orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getWeight() {
        return weight;
    }

    public String getTitle() {
        return title;
    }

    public String getDistance() {
        return distance;
    }

    public String getAmount() {
        return amount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContact() {
        return contact;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }
}
