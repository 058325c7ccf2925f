package com.soltetra.evsavel.ai;

/**
 * Marker for LD ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAILDEvent extends EvsaVelAIAbilityEvent {

}
