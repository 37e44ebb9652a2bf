/*
 * Builds and wires the app's object graph by hand. One AppComponent per application creates nested
 * component objects on demand for retained activity scopes, activities, fragments, views and
 * services, and each inject method fills an Android object's fields from shared instances.
 * UserPrefs and EventLogger are created lazily on first request and then reused by every nested
 * component, because the inner classes reach them through the outer instance. EventLogger is built
 * with the UserPrefs instance, so asking for the logger first also creates the prefs.
 * BillingManager is not cached: every billing or subscriptions fragment injection builds a new one
 * bound to the component's activity.
 */
package app.inject;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.milavia.funcalls.activities.*;
import com.milavia.funcalls.firebase.FCFirebaseMessagingService;
import com.milavia.funcalls.firebase.FirebaseServiceInjector;
import com.milavia.funcalls.firebase.FirebaseServiceMembersInjector;
import com.milavia.funcalls.views.ActivityFragmentHolder;
import com.milavia.funcalls.views.FragmentHolderInjector;
import com.milavia.funcalls.views.PhoneNumberCountryView;
import com.milavia.funcalls.views.PhoneNumberCountryViewInjector;
import com.milavia.funcalls.views.PhoneNumberCountryViewMembersInjector;

import java.util.Collections;
import java.util.Set;

import app.billing.BillingManager;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application's component tree, written by hand in the shape Hilt's processor generates:
 * singleton -> activity retained -> activity -> fragment / view, and singleton -> service.
 * One UserPrefs and one EventLogger for the app; a new BillingManager for each fragment that asks.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    /**
     * The context given to UserPrefs and EventLogger; it stays fixed for the component's lifetime.
     */
    private final Application application;
    /**
     * Null until userPrefs() first runs, then the single shared instance. Read it only through
     * that method, which creates it under the component's lock.
     */
    private UserPrefs userPrefs;
    private EventLogger eventLogger;

    AppComponent(Application application) {
        this.application = application;
    }

    /**
     * Synchronized on this component, so two threads asking at the same moment get one instance
     * rather than two.
     */
    synchronized UserPrefs userPrefs() {
        if (userPrefs == null) {
            userPrefs = new UserPrefs(application);
        }
        return userPrefs;
    }

    /**
     * Also locks this component. The inner userPrefs() call re-enters the same monitor, which Java
     * allows, and it guarantees the logger holds the same UserPrefs that everyone else gets.
     */
    synchronized EventLogger eventLogger() {
        if (eventLogger == null) {
            eventLogger = new EventLogger(application, userPrefs());
        }
        return eventLogger;
    }

    /**
     * Builds a fresh manager on every call and sets its two fields after construction, so the
     * constructor cannot see them. Two fragments in one activity therefore get two separate
     * managers that share the same prefs and logger.
     */
    BillingManager billingManager(Activity activity) {
        BillingManager billingManager = new BillingManager(activity);
        billingManager.sharedUser = userPrefs();
        billingManager.funcallLogger = eventLogger();
        return billingManager;
    }

    /**
     * The builder has a single method to implement, so a constructor reference serves as the
     * builder. Each call yields a new retained component with its own lifecycle.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return RetainedComponent::new;
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // The service passed in is ignored because ServiceC needs nothing from it; every build
        // returns a new ServiceC that reads the outer singletons.
        return new ServiceComponentBuilder() {
            @Override
            public ServiceComponentBuilder service(Service service) {
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceC();
            }
        };
    }

    /**
     * An empty set means no entry point asks to disable the fragment getContext fix, so that fix
     * keeps its default setting.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    /**
     * An inner, not static, class so that it can reach the outer singletons; the only thing it
     * owns is the retained lifecycle.
     */
    final class RetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        // The lifecycle class itself is not public; its factory is.
        private final ActivityRetainedLifecycle lifecycle = (ActivityRetainedLifecycle)
                ((javax.inject.Provider<?>) ActivityRetainedComponentManager_Lifecycle_Factory.create()).get();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Always returns the single lifecycle object created with this component.
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // The builder remembers the activity so that build can pass it to ActivityC.
            // activity(...) must be called before build, or ActivityC receives null.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(activity);
                }
            };
        }
    }

    /**
     * Holds the activity only to pass it on to FragmentC for BillingManager; its own inject
     * methods use only the outer singletons.
     */
    final class ActivityC implements ActivityComponent, GeneratedComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            MainInjector, ApprovePolicyInjector, DialerInjector, EmailInjector, LikePopupInjector,
            PlaySoundInjector, PushInjector, RateCallInjector, SetNumberInjector, FragmentHolderInjector {
        private final Activity activity;

        ActivityC(Activity activity) {
            this.activity = activity;
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // The fragment argument is dropped; every build returns a new FragmentC tied to this
            // component's activity.
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(activity);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // The view argument is dropped too, and ViewC carries no state.
            return new ViewComponentBuilder() {
                @Override
                public ViewComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewComponent build() {
                    return new ViewC();
                }
            };
        }

        /**
         * Each inject writes the logger and prefs through the matching static helpers. The order
         * of the two calls varies between methods but does not matter, since both values come from
         * the synchronized accessors and eventLogger() creates the prefs if needed.
         */
        @Override
        public void inject(ActivityMain activityMain) {
            ActivityMainMembers.injectFuncallLogger(activityMain, eventLogger());
            ActivityMainMembers.injectSharedUser(activityMain, userPrefs());
        }

        @Override
        public void inject(ActivityApprovePolicy activityApprovePolicy) {
            ApprovePolicyMembers.injectFuncallLogger(activityApprovePolicy, eventLogger());
            ApprovePolicyMembers.injectSharedUser(activityApprovePolicy, userPrefs());
        }

        @Override
        public void inject(ActivityDialer activityDialer) {
            DialerMembers.injectFuncallLogger(activityDialer, eventLogger());
            DialerMembers.injectSharedUser(activityDialer, userPrefs());
        }

        @Override
        public void inject(ActivityEmail activityEmail) {
            EmailMembers.injectSharedUser(activityEmail, userPrefs());
            EmailMembers.injectFuncallLogger(activityEmail, eventLogger());
        }

        /**
         * This activity receives only the logger.
         */
        @Override
        public void injectLikePopup(ActivityLikePopup activity) {
            LikePopupFieldInjector.injectFuncallLogger(activity, eventLogger());
        }

        @Override
        public void inject(ActivityPlaySound activityPlaySound) {
            PlaySoundMembers.injectSharedUser(activityPlaySound, userPrefs());
            PlaySoundMembers.injectFuncallLogger(activityPlaySound, eventLogger());
        }

        @Override
        public void injectPush(ActivityPush activity) {
            PushFieldInjector.injectSharedUser(activity, userPrefs());
            PushFieldInjector.injectFuncallLogger(activity, eventLogger());
        }

        @Override
        public void injectRateCall(ActivityRateCall activity) {
            RateCallFieldInjector.injectSharedUser(activity, userPrefs());
            RateCallFieldInjector.injectFuncallLogger(activity, eventLogger());
        }

        @Override
        public void injectSetNumber(ActivitySetNumber activity) {
            SetNumberFieldInjector.injectSharedUser(activity, userPrefs());
            SetNumberFieldInjector.injectFuncallLogger(activity, eventLogger());
        }

        /**
         * Left empty: ActivityFragmentHolder gets nothing from this component.
         */
        @Override
        public void injectFragmentHolder(ActivityFragmentHolder activity) {
        }
    }

    /**
     * Being an inner class of AppComponent, it gives every fragment the same prefs and logger
     * objects that the activities get.
     */
    final class FragmentC implements FragmentComponent, GeneratedComponent,
            BillingFragmentInjector, OffersFragmentInjector, RecordingsFragmentInjector, SettingsFragmentInjector,
            SubscriptionsFragmentInjector, TimeCardsFragmentInjector, WebPayFragmentInjector, PayPalWebFragmentInjector, WebViewFragmentInjector,
            DefaultFragmentInjector {
        private final Activity activity;

        FragmentC(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void inject(BillingFragment billingFragment) {
            // Each injection creates a new BillingManager for the activity this FragmentC was
            // built with.
            BillingFragmentMembers.injectBillingManager(billingFragment, billingManager(activity));
            BillingFragmentMembers.injectFuncallLogger(billingFragment, eventLogger());
            BillingFragmentMembers.injectSharedUser(billingFragment, userPrefs());
        }

        @Override
        public void inject(OffersFragment offersFragment) {
            OffersFragmentMembers.injectFuncallLogger(offersFragment, eventLogger());
            OffersFragmentMembers.injectSharedUser(offersFragment, userPrefs());
        }

        @Override
        public void inject(RecordingsFragment fragment) {
            RecordingsFragmentMembers.injectSharedUser(fragment, userPrefs());
            RecordingsFragmentMembers.injectFuncallLogger(fragment, eventLogger());
        }

        @Override
        public void inject(SettingsFragment settingsFragment) {
            SettingsFragmentMembers.injectFuncallLogger(settingsFragment, eventLogger());
            SettingsFragmentMembers.injectSharedUser(settingsFragment, userPrefs());
        }

        @Override
        public void inject(SubscriptionsFragment subscriptionsFragment) {
            // Gets its own manager, separate from that of any BillingFragment in the same
            // activity.
            SubscriptionsFragmentMembers.injectBillingManager(subscriptionsFragment, billingManager(activity));
            SubscriptionsFragmentMembers.injectFuncallLogger(subscriptionsFragment, eventLogger());
            SubscriptionsFragmentMembers.injectSharedUser(subscriptionsFragment, userPrefs());
        }

        @Override
        public void inject(TimeCardsFragment fragment) {
            TimeCardsFragmentMembers.injectSharedUser(fragment, userPrefs());
            TimeCardsFragmentMembers.injectFuncallLogger(fragment, eventLogger());
        }

        @Override
        public void inject(WebPayFragment fragment) {
            WebPayFragmentMembers.injectSharedUser(fragment, userPrefs());
            WebPayFragmentMembers.injectFuncallLogger(fragment, eventLogger());
        }

        @Override
        public void inject(PayPalWebFragment fragment) {
            PayPalWebFragmentMembers.injectSharedUser(fragment, userPrefs());
            PayPalWebFragmentMembers.injectFuncallLogger(fragment, eventLogger());
        }

        @Override
        public void inject(WebViewFragment fragment) {
            WebViewFragmentMembers.injectFuncallLogger(fragment, eventLogger());
            WebViewFragmentMembers.injectSharedUser(fragment, userPrefs());
        }

        @Override
        public void inject(DefaultFragment defaultFragment) {
            DefaultFragmentMembers.injectSharedUser(defaultFragment, userPrefs());
            DefaultFragmentMembers.injectFuncallLogger(defaultFragment, eventLogger());
        }
    }

    /**
     * Only the prefs are injected into PhoneNumberCountryView.
     */
    final class ViewC implements ViewComponent, GeneratedComponent, PhoneNumberCountryViewInjector {
        @Override
        public void injectView(PhoneNumberCountryView view) {
            PhoneNumberCountryViewMembersInjector.injectSharedUser(view, userPrefs());
        }
    }

    /**
     * Gives the messaging service the same UserPrefs and EventLogger objects that the activities
     * and fragments hold.
     */
    final class ServiceC implements ServiceComponent, GeneratedComponent, FirebaseServiceInjector {
        @Override
        public void injectService(FCFirebaseMessagingService service) {
            FirebaseServiceMembersInjector.injectFuncallLogger(service, eventLogger());
            FirebaseServiceMembersInjector.injectSharedUser(service, userPrefs());
        }
    }
}
