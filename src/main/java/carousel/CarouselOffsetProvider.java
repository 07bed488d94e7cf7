package carousel;

public final class CarouselOffsetProvider extends CarouselOrientationHelper {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    /**
     * The mode field holds the last argument. The orientation goes only to the superclass.
     */
    public CarouselOffsetProvider(int orientation, CarouselLayoutManager manager, int offsetMode) {
        super(orientation);
        this.mode = offsetMode;
        this.layoutManager = manager;
    }

    /**
     * Calculates the start offset for the current mode.
     */
    public int getStartOffset() {
        int mode = this.mode;
        CarouselLayoutManager lm = this.layoutManager;
        // Mode 0 keeps the full container start. Any other mode pulls the start back by the end
        // inset.
        switch (mode) {
            case 0:
                return lm.containerStart;
            default:
                return lm.containerStart - lm.getEndInset();
        }
    }

    /**
     * Calculates the end offset for the current mode.
     */
    public int getEndOffset() {
        int mode = this.mode;
        CarouselLayoutManager lm = this.layoutManager;
        // Mode 0 pulls the end in by the start inset. Any other mode keeps the full container end.
        switch (mode) {
            case 0:
                return lm.containerEnd - lm.getStartInset();
            default:
                return lm.containerEnd;
        }
    }
}
