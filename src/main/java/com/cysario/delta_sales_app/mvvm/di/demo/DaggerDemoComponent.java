/*
 * Builds the object graph declared by DemoComponent. A Builder collects an optional DemoModule and
 * a required AppComponent, and the constructor then wires a cached provider for DemoRepo.
 * getDemoRepo delegates to that provider, so repeated calls on one component return the same
 * DemoRepo, while a separate component creates its own.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import com.cysario.delta_sales_app.mvvm.Repository.DemoRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerDemoComponent implements DemoComponent {
  // Set once in initialize; DoubleCheck wraps the module factory so DemoModule.demoRepo runs at
  // most once for this component.
  private Provider<DemoRepo> demoRepoProvider;

  private DaggerDemoComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Reads builder.demoModule, which build has already filled with a new DemoModule if none was
    // passed.
    this.demoRepoProvider = DoubleCheck.provider(DemoModule_DemoRepoFactory.create(builder.demoModule));
  }

  @Override
  public DemoRepo getDemoRepo() {
    return demoRepoProvider.get();
  }

  public static final class Builder {
    private DemoModule demoModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public DemoComponent build() {
      if (demoModule == null) {
        this.demoModule = new DemoModule();
      }
      // Unlike the module, the AppComponent has no default, so build throws IllegalStateException
      // unless appComponent(...) was called first.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDemoComponent(this);
    }

    public Builder demoModule(DemoModule demoModule) {
      // A null argument fails here with NullPointerException rather than being replaced by the
      // default module in build.
      this.demoModule = Preconditions.checkNotNull(demoModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
