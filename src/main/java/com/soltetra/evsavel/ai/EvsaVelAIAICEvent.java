package com.soltetra.evsavel.ai;

/**
 * Marker for AIC ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAIAICEvent extends EvsaVelAIAbilityEvent {

}
