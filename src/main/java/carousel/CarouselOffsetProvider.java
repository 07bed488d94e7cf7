package carousel;

public final class CarouselOffsetProvider extends ApiResult {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    /**
     * The mode field holds the page argument. The mode argument goes only to the superclass.
     */
    public CarouselOffsetProvider(int mode, CarouselLayoutManager manager, int page) {
        super(mode);
        this.mode = page;
        this.layoutManager = manager;
    }

    /**
     * Calculates the start offset for the current mode.
     */
    public int getStartOffset() {
        int mode = this.mode;
        CarouselOrientationHelper lm = this.layoutManager;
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
        CarouselOrientationHelper lm = this.layoutManager;
        // Mode 0 pulls the end in by the start inset. Any other mode keeps the full container end.
        switch (mode) {
            case 0:
                return lm.containerEnd - lm.getStartInset();
            default:
                return lm.containerEnd;
        }
    }
}
