/*
 * Renders the decay TV block entity with TvBlockModel, so its texture choice follows the flicker
 * rule in that model.
 */
package com.obvilio.decayedsmilers.client.render;

import com.obvilio.decayedsmilers.block.entity.DecayTvBlockEntity;
import com.obvilio.decayedsmilers.client.model.TvBlockModel;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TvBlockRenderer extends GeoBlockRenderer<DecayTvBlockEntity> {
    public TvBlockRenderer() {
        super(new TvBlockModel());
    }
}
