package com.soltetra.evsavel.ai;

/**
 * Marker for OCR ability callbacks; it adds nothing to EvsaVelAIAbilityEvent.
 */
public interface EvsaVelAIOCREvent extends EvsaVelAIAbilityEvent {

}
