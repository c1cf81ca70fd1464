// Stand-in for Amazon APS's DTBAdResponse: the bid for the requested slots.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;

    DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }

    public List<DTBAdSize> getDTBAds() {
        return sizes;
    }

    @Override
    public String toString() {
        return "DTBAdResponse{slot=" + sizes.get(0).getSlotUUID() + "}";
    }
}
