/*
 * Groups the message classes posted and received through EventBus, where each nested class is a
 * separate event type matched by its class. Most carry no fields and only signal that something
 * happened. The rest carry public, mutable fields filled in by their constructors for subscribers
 * to read.
 */
package global.juscall.android.main;

public class Events {
    public static final class CreditsRefreshedEvent {
    }

    public static final class GetWheelCreditsDoneEvent {
    }

    public static final class GetTaskCreditsDoneEvent {
        public String type;
        public int creditsInPoint;

        public GetTaskCreditsDoneEvent(String type, int creditsInPoint) {
            super();
            this.type = type;
            this.creditsInPoint = creditsInPoint;
        }
    }

    /**
     * InvitationFragment forwards these three fields to its web page as JSON, with creditsInPoint
     * sent under the key credits.
     */
    public static final class GetInviteCreditsDoneEvent {
        public String type;
        public String ownerPhone;
        public int creditsInPoint;

        /**
         * Parameter order differs from field order: creditsInPoint comes second and ownerPhone
         * last, so callers must follow the parameter list, not the field list.
         */
        public GetInviteCreditsDoneEvent(String type, int creditsInPoint, String ownerPhone) {
            super();
            this.type = type;
            this.ownerPhone = ownerPhone;
            this.creditsInPoint = creditsInPoint;
        }
    }

    public static final class MainShowCreditsTabEvent {
    }

    public static final class MainShowInvitationTabEvent {
    }

    public static final class CodeInviterRefreshedEvent {
    }

    public static final class ShowIntroduceCreditsEvent {
    }

    public static final class WheelGameAdClosedEvent {
    }

    /**
     * InvitationFragment posts this when its web page calls the reloadCreditsWeb handler.
     */
    public static final class ReloadCreditsWebEvent {
    }

    public static final class GetLotteryCreditsDone {
    }

    public static final class LotteryResultEvent {
        public float credit;
        public int awardCredits;
        public boolean show;
        public String lotteryName;
        public boolean isWinner;

        /**
         * Parameter order (credit, isWinner, lotteryName, awardCredits, show) differs from field
         * declaration order; credit is a float while awardCredits is an int.
         */
        public LotteryResultEvent(float credit, boolean isWinner, String lotteryName, int awardCredits,
                                  boolean show) {
            super();
            this.credit = credit;
            this.isWinner = isWinner;
            this.lotteryName = lotteryName;
            this.awardCredits = awardCredits;
            this.show = show;
        }
    }

    public static final class BuyCreditWebEvent {
        public String data;

        public BuyCreditWebEvent(String data) {
            super();
            this.data = data;
        }
    }

    public static final class ShowRankAwardWindowEvent {
    }
}
