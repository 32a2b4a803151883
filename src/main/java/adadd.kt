/**
 * Holds only a private start method whose body is empty, so it does nothing.
 */
class adadd {

    private fun start(){

    }

}
