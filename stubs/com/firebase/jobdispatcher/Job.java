// Stand-in for Firebase JobDispatcher's Job and its builder: one run per schedule call (recurring and lifetime are not kept).
package com.firebase.jobdispatcher;

public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final Trigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;

    Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        retryStrategy = builder.retryStrategy;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Trigger trigger = Trigger.NOW;
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The argument is ignored, so every job is one-off here, whereas Firebase JobDispatcher's
         * builder keeps the recurring flag.
         */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        /**
         * The lifetime is ignored in this stub, unlike Firebase JobDispatcher, which stores it on
         * the job.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
