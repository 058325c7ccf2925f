package com.soltetra.evsavel.ai;

/**
 * Marker for SR ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAISREvent extends EvsaVelAIAbilityEvent{

}
