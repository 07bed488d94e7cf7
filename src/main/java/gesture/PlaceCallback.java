package gesture;

/** What AirChartView.setScrollListener takes: the holder of the screen whose cursor label follows the chart. */
public interface PlaceCallback {
}
