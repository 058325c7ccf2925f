package com.soltetra.evsavel.ai;

/**
 * Marker for AFR ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAIAFREvent extends EvsaVelAIAbilityEvent {

}
