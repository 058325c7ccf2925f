package com.soltetra.evsavel.ai;

/**
 * Marker for VH ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAIVHEvent extends EvsaVelAIAbilityEvent{


}
