package com.soltetra.evsavel.ai;

/**
 * Marker for ASR ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAIASREvent extends EvsaVelAIAbilityEvent {

}
