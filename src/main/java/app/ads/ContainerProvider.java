/*
 * Supplies a container holder and takes a listener for its availability.
 */
package app.ads;

public interface ContainerProvider {
   void setContainerAvailableListener(ContainerAvailableListener listener);

   ContainerHolder2 getContainer();

   public interface ContainerAvailableListener {
   }
}
