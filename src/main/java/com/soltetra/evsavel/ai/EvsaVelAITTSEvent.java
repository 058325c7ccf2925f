package com.soltetra.evsavel.ai;

/**
 * Marker for TTS ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAITTSEvent extends EvsaVelAIAbilityEvent {

}
