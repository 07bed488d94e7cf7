package app.airquality;

/**
 * Card row filled by AppConfig. serverOrder holds the server order, separate from ListItem.order.
 */
public final class PromoCard extends ListItem {
	public String webviewUrl;
	public String title;
	public String campaignId;
	public boolean visible;
	public boolean foldable;
	public boolean folded;
	public int serverOrder;
	public String actionAddress;

}
