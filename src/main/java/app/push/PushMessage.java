/*
 * Holds one push message as final fields: id, title and body, link and image URL, priority, tag,
 * topic and device token. The MessageType, PlatformType and MessageEvent enums give their proto
 * codes through getNumber. The constructor copies each argument as given, with no checks or
 * defaults, so null strings or enums stay null.
 */
package app.push;

public final class PushMessage {
    public final long messageId;
    public final String title;
    public final String body;
    public final MessageType type;
    public final PlatformType platform;
    public final String link;
    public final String imageUrl;
    public final int priority;
    public final String tag;
    public final MessageEvent event;
    public final String topicName;
    public final String deviceToken;

    public PushMessage(long messageId, String title, String body, MessageType type, PlatformType platform, String link, String imageUrl, int priority, String tag, MessageEvent event, String topicName, String deviceToken) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        this.type = type;
        this.platform = platform;
        this.link = link;
        this.imageUrl = imageUrl;
        this.priority = priority;
        this.tag = tag;
        this.event = event;
        this.topicName = topicName;
        this.deviceToken = deviceToken;
    }

}
