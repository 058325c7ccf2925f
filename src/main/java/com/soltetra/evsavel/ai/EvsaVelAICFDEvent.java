package com.soltetra.evsavel.ai;

/**
 * Marker for CFD ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAICFDEvent extends EvsaVelAIAbilityEvent{

}
