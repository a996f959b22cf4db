/*
 * Push message model whose Paras is a ParamBean holding the Task and Reward strings, reached
 * through getters and setters, on top of the common PushModel fields.
 */
package com.galrerex.miido.push.model;

public class PushAdmireModel extends PushModel {
    private ParamBean Paras;

    public ParamBean getParas() {
        return Paras;
    }

    public void setParas(ParamBean paras) {
        Paras = paras;
    }

    public static class ParamBean{
        private String Task;
        private String Reward;

        public String getTask() {
            return Task;
        }

        public void setTask(String task) {
            Task = task;
        }

        public String getReward() {
            return Reward;
        }

        public void setReward(String reward) {
            Reward = reward;
        }
    }
}
