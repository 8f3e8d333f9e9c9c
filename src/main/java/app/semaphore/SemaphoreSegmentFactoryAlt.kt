package app.semaphore

// Creates the segment with the given id that follows `prev`.
internal object SemaphoreSegmentFactoryAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    /**
     * Same construction as SemaphoreSegmentFactory: every new segment starts with a third argument
     * of 0.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
