/*
 * Adds nothing to the shared task options, so mode stays -1 until set.
 */
package com.soltetra.evsavel.ai.newai;

public class NewAIApmOpt extends NewAIBaseOpt {
}
