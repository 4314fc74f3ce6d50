/*
 * Holds one quest row inside a challenge: its title, an optional type, and whether it has been
 * performed, which defaults to false.
 */
package jalveno.challenge.ui.maindash;

/**
 * 내 챌린지 안에 퀘스트 VO (MyChallengeAdapter)
 */
public class MyChallengeQuest {

    public String quest_type;
    public String quest_title;
    public boolean quest_perform = false;

    public MyChallengeQuest(String quest_title, boolean quest_perform) {
        this.quest_title = quest_title;
        this.quest_perform = quest_perform;

    }
}
