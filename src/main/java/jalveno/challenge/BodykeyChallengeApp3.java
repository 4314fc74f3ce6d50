/*
 * Subclasses BodykeyChallengeApp without adding or overriding any members.
 */
package jalveno.challenge;

import jalveno.challenge.challenge.BodykeyChallengeApp;

public class BodykeyChallengeApp3 extends BodykeyChallengeApp {
}
