package analytics;
// TEMPORARY local placeholder (not committed): core owns this class.
public final class AnalyticsHolder { public static com.google.firebase.analytics.FirebaseAnalytics analytics; }
