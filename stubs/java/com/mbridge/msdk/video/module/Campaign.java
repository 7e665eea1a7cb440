// Stand-in for the ad SDK's campaign: the click source the handler sets and the reward template mode
// it reads.
package com.mbridge.msdk.video.module;

public class Campaign {
    public int triggerClickSource;
    private final RewardTemplateMode rewardTemplateMode;

    public Campaign(RewardTemplateMode rewardTemplateMode) {
        this.rewardTemplateMode = rewardTemplateMode;
    }

    void setTriggerClickSource(int source) {
        triggerClickSource = source;
    }

    RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }
}
