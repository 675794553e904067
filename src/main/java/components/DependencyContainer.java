package components;

// Gives a component factory its dependencies.
public interface DependencyContainer {
}
