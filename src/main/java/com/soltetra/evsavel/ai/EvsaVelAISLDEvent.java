package com.soltetra.evsavel.ai;

/**
 * Marker for SLD ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAISLDEvent extends EvsaVelAIAbilityEvent{

}
